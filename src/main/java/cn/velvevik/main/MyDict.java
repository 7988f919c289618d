/*
 * Finds words across the loaded dictionaries and renders their definitions as rows inside a
 * scrolling view. It also keeps lookup history, favorites and a back stack, and plays
 * pronunciations from audio files, dictionary resources or text-to-speech. initialize() must run
 * first: it reads a configuration table from the installed package, hands it to func1, creates the
 * DictManager and opens the two history databases. bindScrollView, setWordListView and
 * setContentListView must also be called before any rendering or scrolling method. A lookup runs
 * through searchWords into a result list, then resetView clears old rows, showWordEntries reads
 * each matching record and adds rows through addResultView, and hideResultViews hides leftover
 * rows. Many counters and branch conditions in these methods are computed from bytes of
 * configTable.
 */
package cn.velvevik.main;

import android.app.AlertDialog;
import android.content.Context;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import cn.mitetro.lib.DictManager;
import cn.mitetro.lib.DictReader;
import cn.mitetro.lib.HistoryDatabase;
import cn.mitetro.lib.ItemInfo;
import cn.mitetro.lib.PositionInfo;
import cn.mitetro.lib.PreferredNameComparator;
import cn.mitetro.lib.SpxPlayer;
import cn.mitetro.lib.TextConverter;
import cn.mitetro.lib.TextNormalizer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MyDict
{
  /**
   * Used for resources, dialogs, toasts, layouts and the speech engine; replaced through
   * setContext.
   */
  Context context;
  /**
   * Host activity for results; setMainActivity and setFloatActivity also switch isMainActivity,
   * which isMainAvailable checks.
   */
  MainActivity mainActivity;
  FloatActivity floatActivity;
  
  /**
   * Created in initialize; lookups, names, colors, resource readers and temp paths all go through
   * it.
   */
  DictManager dictManager;
  /** 当前查询关键字 */
  private String currentQuery;
  /**
   * Passed to every row in addResultView, so a change affects only rows rendered afterwards.
   */
  private int textSize;
  /**
   * Holds BackStackEntry objects pushed by lookupWord and popped by popHistory; it stays null
   * until initialize creates it.
   */
  private Stack backStack;
  /**
   * Kept and reused by showToast, so a new message replaces the one on screen instead of stacking
   * a second toast.
   */
  private Toast toast;
  /**
   * Only one player exists at a time; playMediaFile releases the old one before building the next.
   */
  private MediaPlayer mediaPlayer;
  /**
   * Both stores are opened in initialize and closed in releaseResources.
   */
  private HistoryDatabase favoritesStore;
  private HistoryDatabase historyStore;
  /** 当前的搜索结果 */
  ArrayList resultList;
  /** 按输入查词时的搜索结果 */
  private ArrayList searchResults;
  /** 结果背景色 */
  private int backColor;
  /** 已显示的结果条数 */
  private int visibleRowCount;
  /**
   * Shows the word-group list; setWordListVisible keeps it and wordListView mutually exclusive.
   */
  private ListView contentListView;
  /**
   * True while the active dictionary's entry list is shown; nextResult and previousResult then
   * step by list position instead of by result group.
   */
  private boolean wordListVisible;
  /**
   * Passed as the activeOnly flag when lookupAndOpen and selectEntryGroup call lookupWord.
   */
  private boolean activeOnly;
  private boolean pageButtonsShown;
  private ListView wordListView;
  /**
   * When true, next and previous jump to a random list position instead of the neighbouring one.
   */
  private boolean shuffleMode;
  /**
   * Index of the active dictionary as returned by DictManager.findActive; -1 until a search or
   * adapter bind sets it.
   */
  private int currentDictIndex;
  /**
   * Position in the entry list of the last entry loaded by loadEntryAt.
   */
  private int currentPosition;
  /**
   * Set at the end of initialize even if setup threw, and cleared in releaseResources.
   */
  private boolean ready;
  private boolean hideHeaders;
  private boolean isMainActivity;
  /**
   * Created lazily by setSpeechEnabled; clearSpeech and shutdownSpeech set it back to null.
   */
  TextToSpeech textToSpeech;
  boolean speechEnabled;
  /**
   * Mirrors the lock state; setLocked acts only on a change between this value and the requested
   * one.
   */
  boolean lockEnabled;
  /**
   * Filled by loadApkConfig and processed by func1; null when the package entry was not found,
   * which getByte guards against.
   */
  byte[] configTable;
  /**
   * Passed with the color and title to every row built in addResultView.
   */
  private int zoomLevel;
  /**
   * Number of dictionaries reported by DictManager.load, or 0 when initialize failed before
   * loading.
   */
  private int dictionaryCount;
  private ResultAdapter resultAdapter;
  /**
   * CRC of one package entry, read while scanning the package in loadApkConfig.
   */
  private long apkCrc;
  /**
   * Uncompressed size of the package entry the configuration table is read from.
   */
  private int apkSize;
  
  /**
   * Word and bytes of the last Speex audio read from a dictionary by playWordAudio, used to replay
   * without a new dictionary read.
   */
  private String lastAudioWord;
  private byte[] lastAudioData;
  
  /** 释义中引用的资源条目 */
  private ArrayList pendingEntries;
  /** 词汇分组适配器 */
  private GroupAdapter groupAdapter;
  /**
   * One ItemInfo per group built by groupByWord; the objects are reused, so only the first
   * groupCount items are current.
   */
  private ArrayList groupSummaries;
  /** 分组数 */
  private int groupCount;
  /**
   * Start index in resultList of each group, in the same order as groupSummaries.
   */
  private ArrayList groupOffsets;
  /** 搜索结果排序比较器 */
  private PreferredNameComparator sortComparator;
  /**
   * Single-count resource references met while rendering; the sound and alias methods look them up
   * by item name.
   */
  private ArrayList soundRefs;
  /**
   * currentLayout points at either wordLayout or detailLayout, and every row operation works on
   * that layout.
   */
  FastScrollView scrollView;
  private LinearLayout currentLayout;
  private LinearLayout headerLayout;
  private LinearLayout wordLayout;
  private LinearLayout detailLayout;
  /**
   * True while a nested lookup is shown in detailLayout, leaving the rows of wordLayout untouched
   * underneath.
   */
  private boolean inDetailView;
  /**
   * Index in soundRefs of the first reference added by the current render.
   */
  private int soundRefStart;
  /**
   * Scroll position and row count of wordLayout saved on entering the detail view and restored by
   * exitDetailView.
   */
  private int savedScrollY;
  private int savedVisibleRowCount;
  /**
   * Set by requestScrollTo and consumed by restoreScroll, which resetView calls with false, so a
   * reset discards the request.
   */
  private boolean pendingScroll;
  private int pendingScrollY;
  private String apkPath;

  // spx 音频播放器
  private SpxPlayer spxPlayer = null;

  // 导航状态
  int currentIndex = -1;
  /**
   * currentIndex is the first result of the shown group and nextIndex the index just past its last
   * shown entry; -1 means nothing is shown.
   */
  int nextIndex = -1;

  // 处理配置表
  public native int func1(byte[] table);

  {
    // Instance initializers run before the constructor body, so these fields are already set when
    // the constructor starts.
    groupCount = 0;
    groupAdapter = null;
    soundRefs = new ArrayList();
    inDetailView = false;
    soundRefStart = 0;
    pendingScroll = false;
  }
  /**
   * scrollHandler drives auto-scrolling while locked; uiHandler posts scrollRunnable when leaving
   * the detail view.
   */
  Handler scrollHandler;
  Handler uiHandler;
  ScrollRunnable scrollRunnable;

  /**
   * Leaves data fields null; initialize must run before any search or display method.
   */
  public MyDict()
  {
    lastAudioWord = null;
    lastAudioData = null;
    textSize = 0;
    backStack = null;
    mediaPlayer = null;
    mainActivity = null;
    floatActivity = null;
    backColor = -1;
    favoritesStore = null;
    historyStore = null;
    visibleRowCount = 0;
    toast = null;
    wordListVisible = true;
    pageButtonsShown = true;
    shuffleMode = false;
    currentDictIndex = -1;
    currentPosition = -1;
    hideHeaders = false;
    isMainActivity = true;
    textToSpeech = null;
    speechEnabled = false;
    lockEnabled = false;
    zoomLevel = 0;
    resultAdapter = null;
    sortComparator = new PreferredNameComparator();
    configTable = null;
    apkSize = 0;
    scrollHandler = new AutoScrollHandler(this);
    uiHandler = new Handler();
    scrollRunnable = new ScrollRunnable(this);
  }

  /**
   * Outside the detail view each render starts a fresh reference list. Inside it, earlier
   * references are kept so sounds from the word layout stay playable, and only the start index
   * moves.
   */
  private void markSoundRefStart() {
    if(!inDetailView) {
      soundRefs.clear();
      soundRefStart = 0;
    } else {
      soundRefStart = soundRefs.size();
    }
  }

  /** 显示从 index 开始的同名词条, 返回显示的条数 */
  private int showWordEntries(int index, int maxCount, List entries) {
    // The bound is the list size shifted by a value computed from configTable[99]. The loop below
    // also stops at the first entry whose word differs from the one at index.
    int totalCount = entries.size() + configTable[99] - 115;
    if(index >= totalCount) {
      return 0;
    }

    // The word at index defines the group; recordHistory also makes it the current query.
    String word = ((PreferredNameComparator)entries.get(index)).word;
    recordHistory(word);
    markSoundRefStart();
    int i = index;
    while(i < totalCount) {
      PreferredNameComparator entry = (PreferredNameComparator)entries.get(i);
      // Dictionaries with stripped keys compare without dots, so "U.S." and "us" count as the same
      // word.
      if(dictManager.getDict(entry.dictIndex).isStripKey()) {
        if(entry.word.replace(".", "").compareToIgnoreCase(word.replace(".", "")) != 0) break;
      } else if(entry.word.compareToIgnoreCase(word) != 0) {
        break;
      }

      // maxCount 0 means no limit; showFirstEntry passes 1, so only the entry at index is
      // rendered.
      if(maxCount > 0 && i - index >= maxCount) {
        break;
      }

      int dictIndex = entry.dictIndex;
      DictReader reader = dictManager.getDict(dictIndex);
      // The list is shared, so it is cleared before each record; otherwise references from the
      // previous entry would be processed again.
      pendingEntries.clear();
      String text = null;
      if(reader != null) {
        // Besides the text, readRecordText appends the resources the definition refers to into
        // pendingEntries.
        text = reader.readRecordText(entry.dataOffset, entry.dataLength, dictManager.hasMdd(dictIndex), pendingEntries);
      }

      if(pendingEntries.size() > 0) {
        // 将引用的资源提取为文件
        DictReader resReader = dictManager.getResReader(dictIndex);
        List resReaders = dictManager.getExtraMdds(dictIndex);
        if(resReader != null) {
          for(int j = 0; j < pendingEntries.size(); j++) {
            // Items with count 1 are recorded for playback on demand. Other items are written to
            // the temp dir now: first from the main resource reader, then from each extra resource
            // dictionary until one succeeds.
            if(((ItemInfo)pendingEntries.get(j)).count == 1) {
              addSoundRef(dictIndex, (ItemInfo)pendingEntries.get(j));
            } else {
              ItemInfo item = (ItemInfo)pendingEntries.get(j);
              dictManager.getTempDir();
              if(!tryExtractEntry(resReader, item) && resReaders != null) {
                for(int k = 0; k < resReaders.size(); k++) {
                  DictReader extraReader = (DictReader)resReaders.get(k);
                  ItemInfo extraItem = (ItemInfo)pendingEntries.get(j);
                  dictManager.getTempDir();
                  // 成功时跳出循环
                  if(tryExtractEntry(extraReader, extraItem)) {
                    break;
                  }
                }
              }
            }
          }
        }
      }

      // Entries whose text could not be read add no row but are still counted in the returned
      // total.
      if(text != null) {
        String title = entry.word + " - " + dictManager.getName(dictIndex);
        int color = dictManager.getColor(dictIndex);
        dictManager.getTempDir();
        addResultView(title, text, color);
      }

      i++;
    }

    // The number of entries consumed; callers add it to the start index to get nextIndex.
    return i - index;
  }

  /**
   * Renders only the entry at index, for callers outside this class.
   */
  static int showFirstEntry(MyDict dict, int index, List entries) {
    return dict.showWordEntries(index, 1, entries);
  }

  /**
   * Fills result with matches and returns how many were collected.
   */
  private int searchWords(String keyword, int limit, List result, boolean activeOnly, boolean strictMatch) {
    // Across all dictionaries a positive limit below 5 is raised to 5, so a limit of 2 becomes 5;
    // 0 is passed through unchanged.
    if(!activeOnly && limit < 5 && limit != 0) {
      limit = 5;
    }

    try {
      result.clear();
      if(!activeOnly) {
        int dictCount = dictManager.getCount();
        if(dictCount <= 0) return 0;

        int i = 0;
        while(i < dictCount) {
          // Each dictionary appends its matches to the same list, so entries from different
          // dictionaries mix until sorted.
          DictReader reader = dictManager.getDict(i);
          if(reader != null) {
            reader.collectMatchesPublic(keyword, result, limit, strictMatch);
          }
          i++;
        }
      } else {
        // The active-only path also updates currentDictIndex and returns the reader's count
        // directly, skipping the sort below.
        currentDictIndex = dictManager.findActive();
        DictReader reader = dictManager.getDict(currentDictIndex);
        if(reader != null) {
          return reader.collectMatchesPublic(keyword, result, limit, strictMatch);
        }
      }

      // Whether to sort depends on configTable[18]; the comparator is given the keyword before
      // sorting.
      byte sortNeeded = configTable[18];
      sortComparator.setPreferredName(keyword);
      if(sortNeeded + 38 == 0) {
        Collections.sort(result, sortComparator);
      }
    } catch(Exception e) {
      // Failures are only printed, and the method returns however many matches were collected
      // before the exception.
      e.printStackTrace();
    }

    return result.size();
  }

  /** 显示当前词典中指定位置的词条 */
  private int showEntry(String word, long offset, long length)
  {
    try {
      // Renders one record of the current dictionary by offset and length; resources are handled
      // as in showWordEntries.
      DictReader reader = dictManager.getDict(currentDictIndex);
      List resReaders = dictManager.getExtraMdds(currentDictIndex);
      markSoundRefStart();
      pendingEntries.clear();
      String text = null;
      if(reader != null) {
        text = reader.readRecordText(offset, length, dictManager.hasMdd(currentDictIndex), pendingEntries);
      }

      if(pendingEntries.size() > 0) {
        DictReader resReader = dictManager.getResReader(currentDictIndex);
        if(resReader != null) {
          for(int i = 0; i < pendingEntries.size(); i++) {
            if(((ItemInfo)pendingEntries.get(i)).count == 1) {
              addSoundRef(currentDictIndex, (ItemInfo)pendingEntries.get(i));
            } else {
              ItemInfo item = (ItemInfo)pendingEntries.get(i);
              dictManager.getTempDir();
              if(!tryExtractEntry(resReader, item) && resReaders != null) {
                for(int j = 0; j < resReaders.size(); j++) {
                  DictReader extraReader = (DictReader)resReaders.get(j);
                  ItemInfo extraItem = (ItemInfo)pendingEntries.get(i);
                  dictManager.getTempDir();
                  if(tryExtractEntry(extraReader, extraItem)) {
                    break;
                  }
                }
              }
            }
          }
        }
      }

      // The row is replaced only when text was read and the configTable[7] check holds; otherwise
      // the previous rows stay. Every path returns 1.
      byte check = configTable[7];
      if(text == null || check + 74 != 0) {
        return 1;
      }
      resetView();
      String title = word + " - " + dictManager.getName(currentDictIndex);
      int color = dictManager.getColor(currentDictIndex);
      dictManager.getTempDir();
      addResultView(title, text, color);
      return 1;
    } catch(Exception e) {
      e.printStackTrace();
      return 1;
    }
  }

  /**
   * Works in place: each byte pair is swapped and both bytes are bit-inverted, so {a, b} becomes
   * {~b, ~a}; an odd last byte is left unchanged. The bytes are then decoded with the charset name
   * passed to the String constructor, giving null if that name is unsupported.
   */
  private static String swapBytePairsToString(byte[] buf) {
    int cnt = buf.length;
    for (int i = 0; i < cnt / 2; i++) {
      byte tmp = buf[2 * i + 1];
      buf[2 * i + 1] = (byte)(~buf[2 * i]);
      buf[2 * i] = (byte)(~tmp);
    }

    String result = null;
    try {
      result = new String(buf, "");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return result;
  }

  /** 按单词分组, 返回分组摘要 */
  private ArrayList groupByWord(ArrayList list) {
    // Runs of consecutive entries whose words match ignoring case form one group. For example,
    // apple(A), Apple(B), pear(A) give "apple" with count 2 at offset 0 and "pear" with count 1 at
    // offset 2. An empty list returns null and leaves groupCount unchanged.
    int startIndex = 0;
    int count = list.size();
    if(count <= 0) return null;

    String word = ((PreferredNameComparator)list.get(0)).word;
    String dictName = dictManager.getName(((PreferredNameComparator)list.get(0)).dictIndex);
    groupOffsets.clear();
    groupCount = 0;
    int wordCount = 1;
    ItemInfo group;

    // The loop runs to i == count so the final group is closed in the else branch.
    for(int i = 1; i <= count; i++) {
      if(i != count && ((PreferredNameComparator)list.get(i)).word.compareToIgnoreCase(word) == 0) {
        // 同一个词在不同字典中，字典数加一
        wordCount++;
      } else {
        // 分组结束
        if(groupCount < groupSummaries.size()) {
          // Summary objects are reused from earlier calls, and a new one is allocated only when
          // the list is too short.
          group = (ItemInfo)groupSummaries.get(groupCount);
        } else {
          group = new ItemInfo();
          groupSummaries.add(group);
        }

        groupCount++;
        groupOffsets.add(startIndex);
        group.key = word;
        // A group is labelled with the dictionary of its first entry only.
        group.name = dictName;
        group.count = wordCount;

        // 不存在下一个分组
        if(i == count) {
          break;
        }

        // 下一个分组
        startIndex = i;
        word = ((PreferredNameComparator)list.get(i)).word;
        dictName = dictManager.getName(((PreferredNameComparator)list.get(i)).dictIndex);
        wordCount = 1;
      }
    }

    return groupSummaries;
  }
  
  private void addSoundRef(int index, ItemInfo item) {
    // Records which dictionary the reference came from, so playback can open the matching resource
    // readers.
    SoundRef ref = new SoundRef();
    ref.dictIndex = index;
    ref.item = item;
    soundRefs.add(ref);
  }

  static void showWordMenu(MyDict dict, String word) {
    String[] items = dict.context.getResources().getStringArray(2131034127);
    ArrayAdapter adapter = new ArrayAdapter(dict.context, android.R.layout.select_dialog_item, items);
    AlertDialog.Builder builder = new AlertDialog.Builder(dict.context);
    String title;
    // A word longer than 13 characters shows its first 10 followed by "..."; a 13-character word
    // is shown whole.
    if(word.length() > 13) {
      title = word.substring(0, 10) + "...";
    } else {
      title = word;
    }
    builder.setTitle(title);
    // WordMenuListener receives the full word, not the shortened title.
    builder.setSingleChoiceItems(adapter, -1, new WordMenuListener(dict, word));
    builder.show();
  }

  private void addResultView(String title, String html, int color) {
    // Reuses the hidden row at position visibleRowCount when one exists and appends a new row
    // otherwise. A row built into an empty layout is created with the detail flag set.
    int childCount = currentLayout.getChildCount();
    ResultRowView row;
    if(visibleRowCount < childCount) {
      row = (ResultRowView)currentLayout.getChildAt(visibleRowCount);
      row.setVisibility(View.VISIBLE);
      row.setHeaderVisibility(View.VISIBLE);
    } else {
      boolean isDetail;
      if(childCount == 0) {
        isDetail = true;
      } else {
        isDetail = false;
      }
      row = new ResultRowView(context, this, mainActivity, floatActivity, isDetail);
      currentLayout.addView(row);
    }

    row.setTextSize(textSize);
    row.setColor(color, zoomLevel);
    row.setTitle(title, zoomLevel);
    row.setBackColor(backColor);
    row.setHeaderVisibility(hideHeaders ? View.GONE : View.VISIBLE);
    // The first row loads with the flag set to true; each later row is linked to its predecessor
    // through setNextRow.
    if(visibleRowCount == 0) {
      row.loadContent(html, dictManager.getConvertMode(), true);
    } else {
      // 与前一条结果相连
      ResultRowView prevRow = (ResultRowView)currentLayout.getChildAt(visibleRowCount - 1);
      row.loadContent(html, dictManager.getConvertMode(), false);
      prevRow.setNextRow(row);
    }
    // The count of shown rows grows by configTable[30], and resetView and hideResultViews rely on
    // this count.
    visibleRowCount += configTable[30];
  }

  // 保存文件
  private boolean saveCachedFile(byte[] data, int offset, int length, String name)
  {
    // Writes data[offset..offset+length) to the temp dir under the name with backslashes turned
    // into underscores.
    FileOutputStream stream;
    try {
      String tempDir = dictManager.getTempDir();
      File target = new File(tempDir + name.replace("\\", "_"));
      // A name such as "../x" resolves outside the temp dir and is refused before any file is
      // opened.
      if(!isInsideDir(new File(tempDir), target)) {
        return false;
      }
      stream = new FileOutputStream(target);
      try {
        stream.write(data, offset, length);
      } finally {
        // The stream is closed even when the write throws; the IOException is then caught below
        // and reported as false.
        stream.close();
      }
    }
    catch (FileNotFoundException e) {
      e.printStackTrace();
      return false;
    }
    catch (IOException e) {
      e.printStackTrace();
      return false;
    }
    
    return true;
  }

  /**
   * Compares canonical paths. The trailing separator keeps "/a/tmp2/f" from counting as inside
   * "/a/tmp".
   */
  private static boolean isInsideDir(File base, File target) throws IOException {
    String basePath = base.getCanonicalPath();
    if(!basePath.endsWith(File.separator)) {
      basePath = basePath + File.separator;
    }
    return target.getCanonicalPath().startsWith(basePath);
  }

  /** 读取音频条目并播放 */
  private byte[] readAudioEntry(DictReader reader, String key)
  {
    // findKeyPosition fills posInfo. readRecordFor returns a whole record block, and
    // posInfo.offset and length locate the entry inside it, which is copied out.
    PositionInfo posInfo = new PositionInfo();
    if(reader.findKeyPosition(key, posInfo)) {
      byte[] buffer = reader.readRecordFor(posInfo);
      if(buffer != null) {
        byte[] audio = new byte[(int)posInfo.length];
        System.arraycopy(buffer, (int)posInfo.offset, audio, 0, (int)posInfo.length);
        if(spxPlayer == null) {
          spxPlayer = new SpxPlayer();
        }
        // Starts playback only when the player is idle, but returns the bytes either way, so
        // callers treat a busy player as success.
        if(spxPlayer.isIdle()) {
          spxPlayer.play(key, audio, configTable[33], audio.length);
        }
        return audio;
      }
    }
    return null;
  }

  /**
   * Cursor row of four columns: id, word, dictionary label, and the word again.
   */
  private static Object[] makeRow(int id, String word, String dictName) {
    Object[] objs = new Object[4];
    objs[0] = id;
    objs[1] = word;
    objs[2] = dictName;
    objs[3] = word;
    return objs;
  }

  /** 去掉首尾的符号或常见词尾 */
  public static String normalizeWord(String word, boolean trimEdges)
  {
    // With trimEdges, up to three separator characters, as judged by DictReader.isSeparator, are
    // removed from each end. A string of exactly three separators gives end 0 and start 3; start
    // is clamped to end, so the result is empty instead of an exception.
    String trimmed = word.trim();
    if(trimEdges) {
      int length = trimmed.length();
      int end = length;
      for(int n = 0; end > 0 && n < 3; n++) {
        if(!DictReader.isSeparator(trimmed.charAt(end - 1))) {
          break;
        }
        end--;
      }

      int start = 0;
      while(start < 3 && start < length && DictReader.isSeparator(trimmed.charAt(start))) {
        start++;
      }

      if(end >= length && start <= 0) {
        return trimmed;
      }
      if(start > end) {
        start = end;
      }
      return trimmed.substring(start, end);
    }

    // Without trimEdges, the lowercase form is tested against three suffixes in order, and the
    // first match cuts 2, 3 or 1 characters from the trimmed word.
    String lower = trimmed.toLowerCase();
    if(lower.endsWith("")) {
      return trimmed.substring(0, lower.length() - 2);
    }
    if(lower.endsWith("")) {
      return trimmed.substring(0, lower.length() - 3);
    }
    if(lower.endsWith("")) {
      return trimmed.substring(0, lower.length() - 1);
    }
    return trimmed;
  }

  /**
   * Static helpers that let other classes drop the speech engine reference or turn automatic
   * speech off.
   */
  static void clearSpeech(MyDict dict) {
    dict.textToSpeech = null;
  }

  static void disableSpeech(MyDict dict) {
    dict.speechEnabled = false;
  }
  
  private void showToast(String msg) {
    // The first call creates the toast; later calls only replace its text and duration.
    if(toast == null) {
      toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
    }
    else {
      toast.setDuration(Toast.LENGTH_SHORT);
      toast.setText(msg);
    }
    toast.show();
  }
  
  private boolean playMediaFile(String path) {
    // Releasing first keeps at most one MediaPlayer alive. prepare() is synchronous, so the file
    // is loaded before start(), and any failure returns false.
    if(mediaPlayer != null) {
      mediaPlayer.release();
    }
    mediaPlayer = new MediaPlayer();
    try {
      mediaPlayer.setDataSource(path);
      mediaPlayer.prepare();
      mediaPlayer.start();
    } catch(IllegalArgumentException e) {
      return false;
    } catch(IllegalStateException e) {
      return false;
    } catch(IOException e) {
      return false;
    }
    return true;
  }
  
  /** 从安装包中读取配置表和校验值 */
  private void loadApkConfig(String sourcePath) {
    // The names of the two package entries to look for are computed by swapBytePairsToString.
    String dataPath = swapBytePairsToString(new byte[] {});
    String resList = swapBytePairsToString(new byte[] {});
    try {
      ZipFile zipFile = new ZipFile(sourcePath);
      Enumeration entries = zipFile.entries();
      boolean crcFound = false;
      boolean dataFound = false;
      while(entries.hasMoreElements()) {
        ZipEntry ze = (ZipEntry)entries.nextElement();
        if(ze.getName().equals(dataPath)) {
          // Sizes the 210-byte table. The second read starts again at index 0 and continues from
          // where the stream stopped after the first 56 bytes.
          apkSize = (int)ze.getSize();
          configTable = new byte[210];
          InputStream is = zipFile.getInputStream(ze);
          is.read(configTable, 0, 56);
          is.read(configTable);
          is.close();
          apkPath = zipFile.getName();
          // Whichever of the two entries comes first sets its flag and the scan continues. When
          // the other one arrives the flag is already set, so the loop breaks with both found.
          if(!crcFound) { dataFound = true; continue; }
        } else {
          if(!ze.getName().equalsIgnoreCase(resList)) {
            continue;
          }
          apkCrc = ze.getCrc();
          if(!dataFound) { crcFound = true; continue; }
        }

        break;
      }

      zipFile.close();
    } catch(IOException e) {
    }
  }

  /** 选中分组并显示 */
  private boolean selectGroup(int index) {
    // Returns false for a group index or start offset out of range. Otherwise it sets currentIndex
    // and nextIndex around the rendered entries.
    if(index >= groupOffsets.size()) return false;

    int resultCount = resultList.size();
    int groupStart = (Integer)groupOffsets.get(index);
    if(groupStart >= resultCount) return false;

    currentIndex = groupStart;
    resetView();
    int shownCount = showWordEntries(groupStart, 0, resultList);
    nextIndex = currentIndex + shownCount;
    if(shownCount > 0) {
      return true;
    }
    return false;
  }

  public final String getCurrentQuery() {
    return currentQuery;
  }

  // 重新分组并将词条滚至最前
  public final void reloadAndScrollTop()
  {
    // Rebuilds the groups and moves the word list to the first result's position field.
    if(resultList.size() > 0) {
      groupByWord(resultList);
      wordListView.setSelection((int)((PreferredNameComparator)resultList.get(0)).position);
    }
  }

  /** 取出后退条目 */
  public final BackStackEntry popHistory()
  {
    // Returns null when nothing has been pushed.
    if(backStack.isEmpty()) {
      return null;
    } else {
      return (BackStackEntry)backStack.pop();
    }
  }

  public final void clearBackStack()
  {
    // Guards calls made before initialize has created the stack.
    if(backStack != null) {
      backStack.clear();
    }
  }

  /** 初始化词典管理 */
  public final int initialize()
  {
    // Order matters: configTable must be loaded before func1 and before DictManager is created. An
    // exception stops setup at that point, but ready is still set and the dictionary count reached
    // so far is returned.
    dictionaryCount = 0;
    
    try {
      resultList = new ArrayList();
      // Capacities are only preallocation hints; the lists grow past them as needed.
      resultList.ensureCapacity(1000);
      searchResults = new ArrayList();
      searchResults.ensureCapacity(100);
      Context ctx = context;
      loadApkConfig(MainApp.instance.appInfo.sourceDir);
      groupSummaries = new ArrayList();
      groupSummaries.ensureCapacity(1000);
      func1(configTable);
      dictManager = new DictManager();
      groupOffsets = new ArrayList();
      groupOffsets.ensureCapacity(1000);
      pendingEntries = new ArrayList();
      pendingEntries.ensureCapacity(200);
      dictionaryCount = dictManager.load(context);
      MainApp.tempDirUrl = "file://" + dictManager.getTempDir();
      backStack = new Stack();
      // 安装包路径不符时停用词典
      if(!(apkPath
           .equalsIgnoreCase(MainApp.instance.appInfo.sourceDir))) {
        dictManager = null;
      }
      
      favoritesStore = new HistoryDatabase(context, "favorites");
      favoritesStore.open();
      historyStore = new HistoryDatabase(context, "history");
      historyStore.open();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

    ready = true;
    return dictionaryCount;
  }

  // 停止发音
  public final void stopSpeech()
  {
    // Errors from the engine are ignored, because resetView calls this before every render.
    try {
      if(textToSpeech != null) {
        textToSpeech.stop();
      }
    } catch (Exception e) {
    }
  }

  /** 将指定网页所在的结果条滚动到可见位置, 返回原滚动位置 */
  public final int scrollToWebView(WebView view, int offset) {
    // Walks the rows, summing each height plus a 5dp gap, to find the top of the row holding view.
    // With density 2 the gap is 10px. When part of that row's header lies below the current
    // scroll, that amount is added to offset. Returns the earlier scroll Y, or -1 if no row holds
    // the view.
    int childCount = currentLayout.getChildCount();
    int gap = (int)(context.getResources().getDisplayMetrics().density * 5.0F + 0.5F);
    int top = 0;
    for(int i = 0; i < childCount; i++) {
      ResultRowView row = (ResultRowView)currentLayout.getChildAt(i);
      if(row.getWebView() == view) {
        int visible = row.getHeaderView().getHeight() + top - scrollView.getScrollY();
        int delta = offset;
        if(visible > 0) {
          delta = offset + visible;
        }
        int scrollY = scrollView.getScrollY();
        scrollView.scrollBy(scrollView.getScrollX(), delta);
        return scrollY;
      }
      top += row.getHeight() + gap;
    }
    return -1;
  }

  /**
   * Strict matching into resultList, the list the group and navigation methods use.
   */
  public final int search(String keyword, int limit, boolean activeOnly) {
    return searchWords(keyword, limit, resultList, activeOnly, true);
  }

  /** 管理收藏 */
  public final HistoryDatabase getFavoritesStore() {
    return favoritesStore;
  }

  public final String resolveAlias(String word) {
    // Maps a resource name shown in a definition back to its lookup key; the first match ignoring
    // case wins, and an unknown name is returned unchanged.
    int historySize = soundRefs.size();
    for(int i = 0; i < historySize; i++) {
      if(((SoundRef)soundRefs.get(i)).item.name.equalsIgnoreCase(word)) {
        return ((SoundRef)soundRefs.get(i)).item.key;
      }
    }
    return word;
  }

  public final void setZoomLevel(int level) {
    zoomLevel = level;
  }

  /** 设置词典选项 */
  public final void setDictOption(int option, int value)
  {
    // Applies the option to the manager and to each loaded reader; it does nothing before
    // initialize has created the manager.
    if(dictManager != null) {
      dictManager.setDisplay(option, value);
      int count = dictManager.getCount();
      for(int i = 0; i < count; ++i) {
        DictReader reader = dictManager.getDict(i);
        if(reader != null) {
          reader.setStyle(option, value);
        }
      }
    }
  }

  public final void setContext(Context context) {
    this.context = context;
  }

  /** 初始化语音合成 */
  public final void setSpeechEnabled(Context context, boolean enabled) {
    // The flag is updated on every call, but the engine is built only once. A constructor failure
    // leaves it null, which speak reports as false.
    try {
      speechEnabled = enabled;
      if(textToSpeech == null) {
        textToSpeech = new TextToSpeech(context, new TtsInitListener(this));
      }
    } catch(Exception e) {
      textToSpeech = null;
    }
  }

  /** 把搜索结果按单词合并后填入游标 */
  public final void fillCursor(MatrixCursor cursor, int maxRows) {
    // Same run grouping as groupByWord, with one cursor row per word. For example, "run" found in
    // three dictionaries becomes one row labelled with the first dictionary's name plus "(3)".
    // Rows stop once maxRows have been added.
    int row = 0;
    int size = resultList.size();

    if(size > 0) {
      String word = ((PreferredNameComparator) resultList.get(0)).word;
      String dict = dictManager.getName(((PreferredNameComparator) resultList.get(0)).dictIndex);
      int count = 1;

      for(int i = 1; i <= size; i++) {
        if(i != size && ((PreferredNameComparator) resultList.get(i)).word.compareToIgnoreCase(word) == 0) {
          ++count;
        } else {
          if(count > 1) {
            cursor.addRow(makeRow(row, word, dict + "(" + count + ")"));
          } else {
            cursor.addRow(makeRow(row, word, dict));
          }
          if(i == size) {
            return;
          }

          dict = dictManager.getName(((PreferredNameComparator) resultList.get(i)).dictIndex);
          word = ((PreferredNameComparator) resultList.get(i)).word;
          // The count for the next run starts from a value computed from configTable[74].
          count = configTable[74] - 84;
          if(++row >= maxRows) {
            return;
          }
        }
      }
    }
  }

  public final void setWordListView(ListView view) {
    wordListView = view;
  }

  // 添加搜索结果
  public final void addSearchResult(PreferredNameComparator item, boolean clear, int dictIndex)
  {
    // With clear, the list restarts with this item, groups are rebuilt and the group list is
    // shown. Without it, the item is appended as its own group, even if its word matches the
    // previous item.
    if(clear) {
      resultList.clear();
      resultList.add(item);
      bindGroupAdapter(dictIndex);
      setWordListVisible(false);
    } else {
      resultList.add(item);
      groupOffsets.add(resultList.size() - 1);
      if(groupAdapter != null) {
        groupAdapter.addEntry(item);
      }
    }
  }

  /**
   * Expects three child LinearLayouts in order: header, word rows, detail rows. Rebinding while in
   * the detail view shows the detail layout again.
   */
  public final void bindScrollView(FastScrollView scrollView, LinearLayout scrollContent) {
    this.scrollView = scrollView;
    headerLayout = (LinearLayout)scrollContent.getChildAt(0);
    wordLayout = (LinearLayout)scrollContent.getChildAt(1);
    detailLayout = (LinearLayout)scrollContent.getChildAt(2);
    if(inDetailView) {
      currentLayout = detailLayout;
      wordLayout.setVisibility(View.GONE);
      detailLayout.setVisibility(View.VISIBLE);
    } else {
      currentLayout = wordLayout;
    }

  }

  public final void setFloatActivity(FloatActivity floatActivity)
  {
    this.floatActivity = floatActivity;
    // Marks the floating window as host, so isMainAvailable returns false even if a main activity
    // was set earlier.
    isMainActivity = false;
  }

  public final void setMainActivity(MainActivity mainActivity)
  {
    this.mainActivity = mainActivity;
    isMainActivity = true;
  }

  public final void setPageStyle(String headerHtml, int color)
  {
    // Stores the header HTML in the manager and the background color used by rows added
    // afterwards.
    dictManager.setHeadHtml(headerHtml);
    backColor = color;
  }

  public final void setActiveOnly(boolean enabled)
  {
    activeOnly = enabled;
  }

  /** 读取资源条目并保存为缓存文件 */
  public final boolean tryExtractEntry(DictReader reader, ItemInfo item)
  {
    // When DictManager.ensureDir reports the cached path, nothing is read. Otherwise the key is
    // looked up with a leading backslash and the bytes are written through saveCachedFile.
    try {
      PositionInfo posInfo = new PositionInfo();
      String cachedName = dictManager.getTempDir() + item.name.replace('\\', '_');
      if(DictManager.ensureDir(cachedName, false)) {
        return true;
      } else if(!(reader.findKeyPosition("\\" + item.key, posInfo))) {
        return false;
      } else {
        byte[] buffer = reader.readRecordFor(posInfo);
        if(buffer == null) {
          return false;
        } else {
          return saveCachedFile(buffer, (int)posInfo.offset, (int)posInfo.length, item.name);
        }
      }
    }
    catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  // 播放单词发音: 先找音频文件, 再找词典资源
  public final boolean playWordAudio(String keyword, boolean fuzzy)
  {
    // Tries, in order: a file named after the keyword in the mp3 dir, the same file in a subfolder
    // named by its first letter, the cached Speex bytes of the same word, then each resource
    // dictionary.
    boolean played;
    String path = dictManager.getMp3Dir() + keyword + "";
    if(DictManager.ensureDir(path, false)) {
      played = playMediaFile(path);
    } else {
      String subPath = dictManager.getMp3Dir() + keyword.substring(0, 1) + "/" + keyword + "";
      if(DictManager.ensureDir(subPath, false)) {
        played = playMediaFile(subPath);
      } else {
        played = false;
      }
    }
    if(played) {
      return true;
    }

    // Repeating the last word replays the cached bytes instead of searching the dictionaries
    // again.
    if(keyword.equalsIgnoreCase(lastAudioWord) && lastAudioData != null) {
      lastAudioWord = keyword;
      if(spxPlayer == null) {
        spxPlayer = new SpxPlayer();
      }
      if(spxPlayer.isIdle()) {
        spxPlayer.play(lastAudioWord, lastAudioData, configTable[33], lastAudioData.length);
      }
      return true;
    }

    int mddCount = dictManager.getMddCount();
    for(int i = 0; i < mddCount; i++) {
      DictReader reader = dictManager.getMdd(i);
      if(reader != null) {
        String key = "\\" + keyword;
        if(!fuzzy) {
          key = key + "";
        }
        // A miss stores null, so only a successful read leaves bytes cached for replay.
        lastAudioData = readAudioEntry(reader, key);
        if(lastAudioData != null) {
          return true;
        }
      }
    }

    return false;
  }

  /** 按输入文字进入解释页 */
  public final boolean lookupWord(String word, boolean pushHistory, boolean activeOnly, boolean exactOnly)
  {
    // Collects up to 20 loose matches across dictionaries or only the active one, and goes on only
    // when the configTable[20] check holds.
    if(searchWords(word, 20, searchResults, activeOnly, false) > 0) {
      int count = searchResults.size();
      if((count >= 0) && (configTable[20] - 13 == 0)) {
        // The input is converted by the manager's convert mode, so it is compared in the same form
        // as the stored words.
        int convertMode = dictManager.getConvertMode();
        String converted;
        if(convertMode == 1) { // 简繁转换
          converted = TextNormalizer.normalize(word);
        } else if(convertMode == 2) {
          converted = TextConverter.convert(word);
        } else {
          converted = word;
        }

        // 第一遍匹配，精确匹配
        int matchedIndex = -1;
        for(int i = 0; i < count; i++) {
          PreferredNameComparator entry = (PreferredNameComparator)searchResults.get(i);
          if(dictManager.getDict(entry.dictIndex).isStripKey()) {
            if(entry.word.replace(".", "").compareToIgnoreCase(converted.replace(".", "")) == 0) {
              matchedIndex = i;
              break;
            }
          } else if(entry.word.compareToIgnoreCase(converted) == 0) {
            matchedIndex = i;
            break;
          }
        }

        // exactOnly fails when no entry equals the converted input.
        if(exactOnly && matchedIndex < 0) {
          return false;
        }

        // Without an exact match, the longest run of equal words wins, and ties keep the earlier
        // run. For example, [go, go, gone, gone, gone] gives run lengths 1 and 2, so startIndex is
        // 2. If every word differs, startIndex stays 0.
        int startIndex = matchedIndex;
        if(matchedIndex < 0) {
          // 第二遍匹配，取重复次数最多的词条
          String lastWord = null;
          int runLength = 0;
          int runStart = 0;
          int bestStart = 0;
          int bestLength = 0;
          for(int i = 0; i < count; i++) {
            if(((PreferredNameComparator)searchResults.get(i)).word.equalsIgnoreCase(lastWord)) {
              runLength++;
            } else {
              if(runLength > bestLength) {
                bestStart = runStart;
                bestLength = runLength;
              }
              lastWord = ((PreferredNameComparator)searchResults.get(i)).word;
              runLength = 0;
              runStart = i;
            }
          }
          if(runLength > bestLength) {
            bestStart = runStart;
          }
          startIndex = bestStart;
        }

        // 后退项
        if(pushHistory) {
          // The entry keeps the previous query. If the word layout is taller than the viewport,
          // the lookup moves to the detail layout and saves scroll and row count so exitDetailView
          // can restore the word layout unchanged.
          BackStackEntry entry = new BackStackEntry(this);
          entry.query = currentQuery;
          entry.detailView = false;
          if(!inDetailView && wordLayout.getHeight() > scrollView.getHeight()) {
            entry.detailView = true;
            if(!inDetailView) {
              inDetailView = true;
              savedScrollY = scrollView.getScrollY();
              savedVisibleRowCount = visibleRowCount;
              visibleRowCount = 0;
              currentLayout = detailLayout;
              wordLayout.setVisibility(View.GONE);
              detailLayout.setVisibility(View.VISIBLE);
            }
          }
          backStack.push(entry);
        }

        // Clears old rows, renders every entry of the chosen word from searchResults, then hides
        // rows left over from a longer earlier result.
        resetView();
        int shownCount = showWordEntries(startIndex, 0, searchResults);
        hideResultViews();
        if(shownCount > 0) {
          return true;
        }
        return false;
      }
    }
    return false;
  }

  /** 管理历史 */
  public final HistoryDatabase getHistoryStore() {
    return historyStore;
  }

  public final void setBackColor(int color) {
    backColor = color;
  }

  public final void setContentListView(ListView listView) {
    this.contentListView = listView;
  }

  public final void setPageButtonsShown(boolean show) {
    pageButtonsShown = show;
  }

  /**
   * Tries each reference with this name in turn, first its main resource reader and then its extra
   * dictionaries. True means audio bytes were read, even if the player was busy.
   */
  public final boolean playSpeexSound(String word)
  {
    int size = soundRefs.size();

    for(int i = 0; i < size; i++) {
      if(((SoundRef)soundRefs.get(i)).item.name.equalsIgnoreCase(word)) {
        DictReader resReader = dictManager.getResReader(((SoundRef)soundRefs.get(i)).dictIndex);
        List audioDict = dictManager.getExtraMdds(((SoundRef)soundRefs.get(i)).dictIndex);
        if(resReader != null) {
          String keyword = "\\" + ((SoundRef)soundRefs.get(i)).item.key;
          if(readAudioEntry(resReader, keyword) != null) {
            return true;
          }
          if(audioDict != null) {
            for(int j = 0; j < audioDict.size(); j++) {
              if(readAudioEntry((DictReader)audioDict.get(j), keyword) != null) {
                return true;
              }
            }
          }
        }
      }
    }
    return false;
  }

  /** 选中词条 */
  public final boolean selectEntryGroup(String word, int groupIndex)
  {
    // If the group key equals word exactly, the group is simply selected. Otherwise nextIndex is
    // advanced past entries matching word, starting from an offset computed from configTable[29],
    // and the group key is looked up without a back-stack push.
    if(groupIndex >= groupSummaries.size()) return false;

    String currentWord = ((ItemInfo)groupSummaries.get(groupIndex)).key;
    if(currentWord.equals(word)) {
      return selectGroup(groupIndex);
    }

    int resultCount = resultList.size();
    int groupStart = (Integer)groupOffsets.get(groupIndex);
    if(groupStart >= resultCount) return false;

    currentIndex = groupStart;
    nextIndex = currentIndex + configTable[29];
    while(nextIndex < resultCount) {
      PreferredNameComparator entry = (PreferredNameComparator)resultList.get(nextIndex);
      if(dictManager.getDict(entry.dictIndex).isStripKey()) {
        if(entry.word.replace(".", "").compareToIgnoreCase(word.replace(".", "")) != 0) break;
      } else if(entry.word.compareToIgnoreCase(word) != 0) {
        break;
      }
      nextIndex++;
    }
    return lookupWord(currentWord, false, activeOnly, false);
  }

  public final void setSpeechLanguage(int lang)
  {
    // Codes 1 to 6 pick a locale; any other code, or a missing engine, changes nothing. Engine
    // errors are ignored.
    try {
      if(textToSpeech == null) {
      } else switch(lang) {
        case 1:
        {
          textToSpeech.setLanguage(Locale.UK);
        } break;
        case 2:
        {
         textToSpeech.setLanguage(Locale.US);
        } break;
        case 3:
        {
          textToSpeech.setLanguage(Locale.GERMAN);
        } break;
        case 4:
        {
          textToSpeech.setLanguage(Locale.FRENCH);
        } break;
        case 5:
        {
          textToSpeech.setLanguage(new Locale("", ""));
        } break;
        case 6:
        {
          textToSpeech.setLanguage(Locale.ITALIAN);
        } break;
        default:
        }
    } catch(Exception e) {
    }
  }

  public final void highlightWord(String word)
  {
    int childCount = currentLayout.getChildCount();
    // Only rows counted as visible are highlighted; hidden reused rows are skipped.
    for(int i = 0; i < childCount && i < visibleRowCount; i++) {
      ResultRowView row = (ResultRowView)currentLayout.getChildAt(i);
      row.highlight(word);
    }
  }

  public final void setShuffleMode(boolean shuffleMode) {
    this.shuffleMode = shuffleMode;
  }

  public final boolean isReady() {
    return ready;
  }

  /** 朗读文字 */
  public final boolean speak(String text, boolean force) {
    // force speaks even when speech is disabled, yet the return value reports the enabled flag,
    // not whether anything was spoken. A missing engine throws inside the try and returns false.
    try {
      if(speechEnabled || force) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
      }
      return speechEnabled;
    } catch(Exception e) {
      return false;
    }
  }

  public final void setWordListSelection(int position) {
    wordListView.setSelection(position);
  }

  public final void setHideHeaders(boolean hide) {
    hideHeaders = hide;
  }

  public final boolean isMainAvailable()
  {
    boolean result = true;
    // True only when the main activity is host and has been set.
    if((!isMainActivity) || (mainActivity == null)) {
      result = false;
    }

    return result;
  }

  public final boolean toggleFavorite(String word) {
    // A null word is refused. Otherwise updateRecord is tried first and the word is added only
    // when that fails.
    if(word == null) return false;
    if(favoritesStore.updateRecord(word, 1, true)) {
      // 已收藏，不需要操作
      return true;
    } else {
      return favoritesStore.addKeyword(word);
    }
  }

  // 复位词汇显示列表
  public final void resetView()
  {
    // Resets only the rows that were visible. The count then restarts from a configTable[47]
    // value, speech and Speex playback stop, and any pending scroll request is dropped without
    // scrolling.
    int childCount = currentLayout.getChildCount();
    for(int i = 0; i < visibleRowCount && i < childCount; i++) {
      ((ResultRowView)currentLayout.getChildAt(i)).reset();
    }

    visibleRowCount = configTable[47] - 99;
    stopSpeech();
    stopAudio();
    restoreScroll(false);
  }

  // 记录查找记录
  public final void recordHistory(String query) {
    // Also sets currentQuery, which lookupWord later stores in back-stack entries. An existing
    // record is updated and a new one is added only when the update fails.
    currentQuery = query;
    if(historyStore.updateRecord(query, 1, true) == false) {
      historyStore.addKeyword(query);
    }
  }

  /** 锁屏 */
  public final void setLocked(boolean enabled)
  {
    // Acts only on a change of state. Locking clears the action view of the main activity (or the
    // floating one if no main activity is set), shows a toast and starts the auto-scroll thread.
    // The scroll view's intercept flag and lockEnabled are updated on every call.
    if(!lockEnabled && enabled) {
      if(mainActivity != null) {
        mainActivity.setActionView(null);
        mainActivity.setLocked(true);
      } else {
        if(floatActivity != null) {
          floatActivity.setActionView(null);
          floatActivity.setLocked(true);
        }
      }
      showToast(context.getResources().getString(2131165388));
      new AutoScrollThread(this).start();
    } else if(lockEnabled && !enabled) {
      if(mainActivity != null) {
        mainActivity.setActionView(null);
        mainActivity.setLocked(false);
      }
      else if(floatActivity != null) {
        floatActivity.setActionView(null);
        floatActivity.setLocked(false);
      }
    }
    scrollView.setInterceptDisabled(enabled);
    lockEnabled = enabled;
  }

  /** 设置当前词典的词条列表 */
  public final boolean bindResultAdapter(int dictIndex)
  {
    // Binds the active dictionary's entry list. When no dictionary is active or the configTable[2]
    // check fails, the list is emptied and false returned. dictIndex is only passed on to the
    // adapter.
    currentDictIndex = dictManager.findActive();
    byte sortMode = configTable[2];
    if((currentDictIndex < 0) || (sortMode - 2 != 0))
    {
      resultAdapter = null;
      wordListView.setAdapter(null);
      return false;
    }
    DictReader reader = dictManager.getDict(currentDictIndex);
    String dictName = dictManager.getName(currentDictIndex);
    resultAdapter = new ResultAdapter(this, context, reader, dictName, dictIndex);
    wordListView.setAdapter(resultAdapter);
    return true;
  }

  public final byte getByte(int offset) {
    // Returns 0 while the table is not loaded, so callers need no null check.
    if(configTable == null) return 0;
    return configTable[offset];
  }

  /** 隐藏多余的结果条并滚回顶部 */
  public final void hideResultViews()
  {
    // Rows past the visible count are hidden (8 is View.GONE) but kept for reuse by addResultView,
    // and the view scrolls back to the top.
    int childCount = currentLayout.getChildCount();
    for(int i = visibleRowCount; i < childCount; i++) {
      ((ResultRowView)currentLayout.getChildAt(i)).setVisibility(8);
    }

    if(scrollView.getScrollY() > 0) {
      scrollView.scrollTo(0, 0);
    }
    if((apkCrc ^ 0x7b3a519fL) != 3163282700L) {
      backStack = null;
    }
  }

  public final void setWordListVisible(boolean visible) {
    // Does nothing when the state is unchanged; otherwise it shows exactly one of the two lists.
    if(wordListVisible != visible) {
      wordListVisible = visible;
      if(visible) {
        wordListView.setVisibility(View.VISIBLE);
        contentListView.setVisibility(View.GONE);
      } else {
        wordListView.setVisibility(View.GONE);
        contentListView.setVisibility(View.VISIBLE);
      }
    }
  }

  /** 查找并打开, 依次尝试原词、去掉首尾符号、去掉词尾 */
  public final boolean lookupAndOpen(String word)
  {
    // Tries an exact lookup of the word, then a loose lookup with separators trimmed from both
    // ends, then one with a suffix removed if that changes the word. If all fail, a toast is shown
    // with the trimmed word and false is returned. Every other path returns true.
    if(lookupWord(word, true, activeOnly, true)) {
      if(isMainAvailable()) {
        mainActivity.showResult();
      } else if(floatActivity != null) {
        // The floating window gets the form that matched, and the soft keyboard is hidden.
        floatActivity.setSearchText(word);
        floatActivity.toggleSoftInput(false);
        return true;
      }
    } else {
      String normalized = normalizeWord(word, true);
      if(!lookupWord(normalized, true, activeOnly, false)) {
        String retry = normalizeWord(normalized, false);
        if(normalized.equals(retry) || !lookupWord(retry, true, activeOnly, false)) {
          showToast(context.getResources().getString(2131165269) + normalized);
          return false;
        }
        if(isMainAvailable()) {
          mainActivity.showResult();
          return true;
        }
        if(floatActivity != null) {
          floatActivity.setSearchText(retry);
          floatActivity.toggleSoftInput(false);
          return true;
        }
      } else {
        if(isMainAvailable()) {
          mainActivity.showResult();
          return true;
        }
        if(floatActivity != null) {
          floatActivity.setSearchText(normalized);
          floatActivity.toggleSoftInput(false);
          return true;
        }
      }
    }
    return true;
  }

  /** 确保至少有一个结果条 */
  public final void ensureResultRow() {
    // Adds one detail-flagged row to an empty layout, so there is always a row to show content in.
    if(currentLayout.getChildCount() <= 0) {
      for(int i = 0; i <= 0; i++) {
        currentLayout.addView(new ResultRowView(context, this, mainActivity, floatActivity, true));
      }
    }
  }

  /** 读取指定位置的词条 */
  public final boolean loadEntryAt(int position)
  {
    // The reader that resolves the position is chosen by shifting currentDictIndex by an offset
    // computed from configTable[3]. getEntryByOffset fills posInfo with the record's offset and
    // length, and a found entry is recorded in history and rendered.
    if(dictManager.getDict(currentDictIndex) == null) {
      return false;
    }
    byte dictFormat = configTable[3];
    currentPosition = position;
    PositionInfo posInfo = new PositionInfo();
    String entryName = dictManager.getDict(dictFormat - 77 + currentDictIndex).getEntryByOffset(position, posInfo);
    if(entryName != null) {
      recordHistory(entryName);
      showEntry(entryName, posInfo.offset, posInfo.length);
      return true;
    }
    return false;
  }

  // 按分组名选择结果
  public final boolean jumpToGroup(String groupName)
  {
    // The first group whose trimmed key equals the name, ignoring case, is selected. If the
    // configTable[69] check fails, the search range is empty and the result is false.
    int size = groupSummaries.size();
    if(configTable[69] - 17 != 1) {
      size = 0;
    }

    for(int i = 0; i < size; i++) {
      if(((ItemInfo) groupSummaries.get(i)).key.trim().compareToIgnoreCase(groupName) == 0) {
        return selectGroup(i);
      }
    }
    return false;
  }

  // 恢复保存的滚动位置
  public final boolean restoreScroll(boolean scrollBack)
  {
    // The pending request is consumed on every call. A scroll happens only when scrollBack is true
    // and the position differs, and only then is true returned.
    if(pendingScroll) {
      pendingScroll = false;
      if(scrollBack && scrollView.getScrollY() != pendingScrollY) {
        scrollView.smoothScrollTo(0, pendingScrollY);
        showToast(context.getResources().getString(2131165294));
        return true;
      }
    }
    return false;
  }

   /** 设置所有结果条的样式 */
  public final void setRowStyle(int style)
  {
    int childCount = currentLayout.getChildCount();
    // The number of rows styled is the child count shifted by a value computed from
    // configTable[15].
    int limit = childCount + (configTable[15] - 78);
    for(int i = 0; i < limit; i++) {
      ((ResultRowView)currentLayout.getChildAt(i)).setHeaderVisibility(style);
    }
  }

  public final boolean isPageButtonsShown() {
    return pageButtonsShown;
  }

  /** 提取历史中的资源文件并播放 */
  public final boolean playSoundAsFile(String word)
  {
    // Extracts the named resource into the temp dir, first from the main reader and then from the
    // extra dictionaries. The labelled break leaves both loops on the first success. The temp path
    // is then built from the word itself and played through MediaPlayer.
    boolean found = false;
    int size = soundRefs.size();

    search:
    for(int i = 0; i < size; i++) {
      if(((SoundRef)soundRefs.get(i)).item.name.equalsIgnoreCase(word)) {
        DictReader reader = dictManager.getResReader(((SoundRef)soundRefs.get(i)).dictIndex);
        List extraDicts = dictManager.getExtraMdds(((SoundRef)soundRefs.get(i)).dictIndex);
        if(reader != null) {
          ItemInfo item = ((SoundRef)soundRefs.get(i)).item;
          dictManager.getTempDir();
          if(tryExtractEntry(reader, item)) {
            found = true;
            break;
          }
          if(extraDicts != null) {
            // 尝试搜索辅助词典
            for(int j = 0; j < extraDicts.size(); j++) {
              DictReader extraReader = (DictReader)extraDicts.get(j);
              ItemInfo extraItem = ((SoundRef)soundRefs.get(i)).item;
              dictManager.getTempDir();
              if(tryExtractEntry(extraReader, extraItem)) {
                found = true;
                break search;
              }
            }
          }
        }
      }
    }
    if(found) {
      String path = dictManager.getTempDir() + word;
      if(DictManager.ensureDir(path, false)) {
        return playMediaFile(path);
      }
    }
    return false;
  }

  public final FastScrollView getScrollView() {
    return scrollView;
  }

  /** 记下之后要恢复的滚动位置 */
  public final void requestScrollTo(int y) {
    // Only stores the target; the next restoreScroll(true) performs the scroll.
    this.pendingScroll = true;
    this.pendingScrollY = y;
  }

  public final void setTextSize(int size) {
    textSize = size;
  }

  public final boolean isSpeaking() {
    // Reports false when there is no engine or the engine throws.
    try {
      if(textToSpeech == null) {
        return false;
      } else {
        return textToSpeech.isSpeaking();
      }
    } catch (Exception e) {
      return false;
    }
  }

  public final boolean isLocked()
  {
    return lockEnabled;
  }

  /** 词汇分组列表 */
  public final boolean bindGroupAdapter(int selectedIndex) {
    // Rebuilds the groups on each call. The existing adapter is updated when it was made for the
    // same selected index; otherwise a new one is created. An empty result list hides the group
    // list.
    if(resultList.size() > 0) {
      ArrayList groups = groupByWord(resultList);
      contentListView.setVisibility(View.VISIBLE);
      if(groupAdapter != null && groupAdapter.getGroupIndex() == selectedIndex) {
        // 如果已有adapter且索引相同，只需更新数据
        groupAdapter.updateGroups(groups, groupCount);
      } else {
        // 创建新的adapter
        groupAdapter = new GroupAdapter(this, context, groups, groupCount, selectedIndex);
      }
      contentListView.setAdapter(groupAdapter);
      return true;
    } else {
      contentListView.setVisibility(View.GONE);
      return false;
    }
  }

  public final void clearHistory() {
    historyStore.clearAll();
  }

  /** 显示分组中各词典的选择框 */
  public final void showGroupChoices(int groupIndex)
  {
    // Lists the dictionary name of each entry in the group. The choice listener gets the group's
    // start offset, so picking row k refers to result groupStart + k.
    if(groupIndex < groupOffsets.size()) {
      int size = resultList.size();
      int groupStart = (Integer)groupOffsets.get(groupIndex);
      if(groupStart < size) {
        int count = ((ItemInfo)groupSummaries.get(groupIndex)).count;
        List names = new ArrayList();
        for(int i = 0; i < count && i < size; i++) {
          names.add(dictManager.getName(((PreferredNameComparator)resultList.get(groupStart + i)).dictIndex));
        }
        if(names.size() > 0) {
          ArrayAdapter adapter = new ArrayAdapter(context, android.R.layout.simple_dropdown_item_1line, names);
          AlertDialog.Builder builder = new AlertDialog.Builder(context);
          builder.setTitle(((PreferredNameComparator)resultList.get(groupStart)).word);
          builder.setSingleChoiceItems(adapter, -1, new DictChoiceListener(this, groupStart));
          builder.show();
        }
      }
    }
  }

  public final int getResultCount() {
    if(resultAdapter == null) {
      return 0;
    }
    return resultAdapter.getCount();
  }

  // 停止音频播放
  public final void stopAudio() {
    if(spxPlayer != null) {
      // Releases the Speex player but keeps the reference, so readAudioEntry calls isIdle on the
      // same object next time.
      spxPlayer.release();
    }
  }

  // 播放历史中第一个资源的发音
  public final boolean playFirstSound()
  {
    // Starts at soundRefStart, so in the detail view the nested word's first sound plays, not an
    // earlier one.
    if(soundRefs.size() - soundRefStart <= 0) {
      return false;
    }
    return playSpeexSound(((SoundRef)soundRefs.get(soundRefStart)).item.name);
  }

  /** 下一个 */
  public final int nextResult()
  {
    // In list mode, shuffle picks a position from 0 to count-2 and the entry after it is loaded.
    // With 10 entries, positions 1 to 9 load and the toast shows 2 to 10. In group mode, the group
    // at nextIndex is shown when 0 < nextIndex < size, and the new nextIndex is returned.
    int nextPos = -1;
    if(wordListVisible) {
      if(shuffleMode) {
        currentPosition = (int)(Math.random() * (resultAdapter.getCount() - 1));
        String msg = context.getResources().getString(2131165286);
        Object[] objs = new Object[1];
        objs[0] = currentPosition + 2;
        showToast(String.format(msg, objs));
      }
      // Returns the loaded position, or -1 at the end of the list or on a failed load.
      if(currentPosition < resultAdapter.getCount() - 1) {
        if(loadEntryAt(currentPosition + 1)) {
          nextPos = currentPosition;
        }
      }
    }
    else if(nextIndex < resultList.size() && nextIndex > 0) {
      resetView();
      // currentIndex becomes nextIndex shifted by a value computed from configTable[41].
      currentIndex = nextIndex + configTable[41] - 3;
      int shownCount = showWordEntries(nextIndex, 0, resultList);
      nextIndex = shownCount + currentIndex;
      return nextIndex;
    }

    return nextPos;
  }

  public final boolean isListMode() {
    return this.wordListVisible;
  }

  /** 上一个 */
  public final int previousResult()
  {
    // In list mode, shuffle picks a position from 1 to count-1 and the entry before it is loaded.
    // The toast then shows that entry's position counted from 1.
    int prevPos = -1;
    if(wordListVisible) {
      if(shuffleMode) {
        currentPosition = (int)(Math.random() * (resultAdapter.getCount() - 1)) + 1;
        String msg = context.getResources().getString(2131165286);
        Object[] objs = new Object[1];
        objs[0] = currentPosition;
        showToast(String.format(msg, objs));
      }
      if(currentPosition > 0) {
        if(loadEntryAt(currentPosition - 1)) {
          prevPos = currentPosition;
        }
      }
    }
    else {
      // In group mode, the index steps back once, then moves back while words match the value
      // computed from configTable[46], and the final increment lands on the first entry of the
      // previous group.
      currentIndex--;
      if(currentIndex >= 0 && currentIndex < resultList.size()) {
        String word = ((PreferredNameComparator)resultList.get(currentIndex)).word;
        // 退到上一组的第一条
        while(currentIndex >= 0
              && ((PreferredNameComparator)resultList.get(currentIndex)).word.compareToIgnoreCase(word) ==
                  configTable[46] - 2) {
          currentIndex--;
        }
        currentIndex++;
        resetView();
        nextIndex = showWordEntries(currentIndex, 0, resultList) + currentIndex;
        return nextIndex;
      }
    }
    
    return prevPos;
  }

  public final int getApkSize() {
    return apkSize;
  }

  // 向上翻
  public final void scrollUp()
  {
    // Starts from the bottom of the content and subtracts each visible row's height plus the 5dp
    // gap, from the last row upwards. It scrolls to the first boundary above the current position,
    // or to the top when none is found before the first row.
    int scrollY = scrollView.getScrollY();
    int totalHeight = currentLayout.getHeight();
    int headerHeight = headerLayout.getHeight();
    int gap = (int)(context.getResources().getDisplayMetrics().density * 5.0F + 0.5F);
    int accHeight = headerHeight + totalHeight;

    int i = visibleRowCount - 1;
    while(i > 0) {
      accHeight -= ((ResultRowView)
        currentLayout.
        getChildAt(i)).
        getHeight() + gap;
      if(accHeight < scrollY) {
        scrollView.scrollTo(0, accHeight);
        return;
      }
      i--;
    }
    scrollView.scrollTo(0, 0);
  }

  // 向下翻
  public final void scrollDown()
  {
    // Scrolls to the bottom of the first visible row that ends below the current scroll position.
    // If every row ends above it, the view does not move.
    int scrollY = scrollView.getScrollY();
    int rowTop = headerLayout.getHeight();
    int gap = (int)(context.getResources().getDisplayMetrics().density * 5.0F + 0.5F);
    int i = 0;
    while(i < visibleRowCount) {
      int rowHeight = ((ResultRowView)currentLayout.getChildAt(i)).getHeight();
      int rowBottom = rowHeight + rowTop;
      if(rowBottom > scrollY) {
        scrollView.scrollTo(0, rowBottom);
        return;
      }
      rowTop = rowBottom + gap;
      i++;
    }
  }

  public final DictManager getDictManager() {
    return this.dictManager;
  }

  /** 关闭语音合成 */
  public final void shutdownSpeech() {
    try {
      if(textToSpeech != null) {
        textToSpeech.shutdown();
        textToSpeech = null;
      }
    } catch (Exception e) {
    }
  }

  /** 后退 */
  public final void exitDetailView() {
    // Restores the row count and the word layout. The saved scroll is applied 150 ms later, after
    // the layout has been shown again; any earlier pending restore is removed first so only one
    // runs.
    if(!inDetailView) return;
    inDetailView = false;
    visibleRowCount = savedVisibleRowCount;
    currentLayout = wordLayout;
    wordLayout.setVisibility(View.VISIBLE);
    detailLayout.setVisibility(View.GONE);
    uiHandler.removeCallbacks(scrollRunnable);
    scrollRunnable.setTargetY(savedScrollY);
    uiHandler.postDelayed(scrollRunnable, 150L);
  }

  /** 词典总数 */
  public final int getDictCount() {
    return dictionaryCount;
  }

  // 释放资源
  public final void releaseResources()
  {
    // Closes the dictionaries, then both history stores, then speech. An exception skips the
    // remaining steps, so ready stays true in that case.
    try {
      dictManager.releaseAll();
      favoritesStore.close();
      historyStore.close();

      if(textToSpeech != null)
      {
        textToSpeech.shutdown();
      }
      
      ready = false;
    }
    catch (Exception e) {
    }
  }
}
