/*
 * Floating dictionary lookup window built around the process-wide MyDict. onCreate reads display
 * and search settings from preferences, finds its views, hands them to the dict, then starts
 * dictionary loading and a startup thread. Queries arrive from intents through searchFromIntent,
 * where onNewIntent adds a clipboard fallback, or from typing through onSearchTextChanged, and a
 * match switches to the result view. viewMode holds the shown pane: 0 the hint layout while
 * typing, 1 the result view, 2 the HTML explanation, and showResultView, showExplanation and
 * onSearchTextChanged move between them. searchReady blocks intent and typing searches until
 * markSearchReady sets it, and searchOnEdit lets setSearchText change the box without searching.
 */
package cn.velvevik.main;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.mitetro.lib.DictManager;
import cn.mitetro.lib.Dicts;

import com.adwhirl.AdWhirlLayout;
import com.mobclick.android.MobclickAgent;

public class FloatActivity extends Activity {
    public EditText searchInput;
    FastScrollView resultView;
    MyDict dict = null;
    InputMethodManager inputManager;
    ImageButton clearButton;
    ImageButton toggleButton;
    private boolean ttsEnabled;
    ScrollView htmlScroll;
    /**
     * Overwritten in onCreate from the "TrunPageByVolKey" preference; when true, volume keys page
     * the result view in mode 1 before falling back to volume changes.
     */
    private boolean volumeKeyPaging = true;
    private ImageButton expandButton;
    private SelectEditText explainView;
    /**
     * False until markSearchReady runs; until then searchFromIntent, onSearchTextChanged,
     * searchTypedWord and onNewIntent do nothing.
     */
    boolean searchReady;
    private boolean fullScreen;
    boolean searchOnEdit = true;
    private Toast toast;
    private GradientDrawable popupBackground = null;
    private View popupView = null;
    private FrameLayout popupContainer;
    private ListView resultList;
    private RelativeLayout rootLayout;
    private LinearLayout mainLayout;
    LinearLayout hintLayout;
    private Integer fontSize;
    private int backColor;
    private boolean pageUpDown = false;
    int lineHeight;
    private int ttsLang;
    private boolean serviceRunning;
    boolean adShown = false;
    /**
     * 0 means the hint layout is shown, 1 the result view, 2 the explanation pane; key handling
     * and onSearchTextChanged branch on it.
     */
    int viewMode = 0;
    int langTrans;
    /**
     * Maximum number of matches passed to dict.search, parsed from the "SearchSum" preference with
     * "30" as default.
     */
    Integer searchLimit;
    boolean autoPaste = false;
    boolean floatOneMode;
    boolean autoSound;
    private boolean autoIme;

    /**
     * Takes the query from the "EXTRA_QUERY" extra, then EXTRA_TEXT, then "HEADWORD", then the
     * data string of an ACTION_SEARCH intent; only the first two sources go through the share-text
     * stripping. It then tries the text as given, its normalizeWord(query, true) form, and that
     * form's normalizeWord(norm, false) form, stopping at the first one jumpToGroup finds. Returns
     * false when search is not ready, no query exists, or no form matches, and in the last case a
     * not-found toast is shown.
     */
    private Boolean searchFromIntent(Intent intent) {
        if (!searchReady) return false;
        String query = intent.getStringExtra("EXTRA_QUERY");
        if (query == null) query = intent.getStringExtra(Intent.EXTRA_TEXT);
        // Strip the extra text that other apps append when sharing a word
        if (query != null) {
            // Cut at the first marker; this check accepts index 0, so a text starting with the
            // marker becomes empty, while the checks below need the marker after at least one
            // character.
            int idx = query.indexOf(" #开卷有益发送#");
            if (idx >= 0) {
                query = query.substring(0, idx);
            } else {
                idx = query.indexOf("(UC浏览器)");
                if (idx > 0) {
                    query = query.substring(0, idx);
                } else {
                    idx = query.indexOf(" —— ");
                    if (idx > 0) {
                        query = query.substring(0, idx);
                    } else if (query.length() > 10) {
                        if (query.substring(0, 7).compareToIgnoreCase("iReader") == 0) {
                            idx = query.indexOf("# \"");
                            // idx + 3 < length leaves at least one character after the marker, and
                            // an empty quoted word (quote at index 0 of rest) keeps the whole
                            // text. Example: a rest of apple" more gives idx 5 and the query
                            // apple.
                            if (idx > 0 && idx + 3 < query.length()) {
                                String rest = query.substring(idx + 3, query.length());
                                idx = rest.indexOf("\"");
                                if (idx > 0) {
                                    query = rest.substring(0, idx);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (query == null) {
            query = intent.getStringExtra("HEADWORD");
        }
        if (query == null && Intent.ACTION_SEARCH.equals(intent.getAction())) {
            query = intent.getDataString();
        }
        if (query != null) {
            searchInput.setText(query);
            // The exact text is tried before any normalization; each successful branch shows
            // results, logs the analytics event, and plays audio only if autoSound is on.
            if (dict.jumpToGroup(query)) {
                showResultView();
                MobclickAgent.onEvent(FloatActivity.this, "float_searchintent");
                playWordAudio(autoSound);
                return true;
            }
            // The normalized form is searched, and put in the box, only when it differs from the
            // input.
            String norm = MyDict.normalizeWord(query, true);
            if (!query.equals(norm)) {
                searchInput.setText(norm);
                if (dict.jumpToGroup(norm)) {
                    showResultView();
                    playWordAudio(autoSound);
                    MobclickAgent.onEvent(FloatActivity.this, "float_searchintent");
                    return true;
                }
            }
            // norm2 is derived from norm, not from query, so the second normalization applies on
            // top of the first.
            String norm2 = MyDict.normalizeWord(norm, false);
            if (!norm2.equals(norm)) {
                searchInput.setText(norm2);
                if (dict.jumpToGroup(norm2)) {
                    showResultView();
                    playWordAudio(autoSound);
                    MobclickAgent.onEvent(FloatActivity.this, "float_searchintent");
                    return true;
                }
            }
            // The message names the original query, not a normalized form.
            String msg = getResources().getString(R.string.msg_word_not_found) + query;
            // One Toast is reused, so repeated misses update a single message instead of queuing
            // several.
            if (toast == null) {
                toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
            } else {
                toast.setText(msg);
                toast.setDuration(Toast.LENGTH_SHORT);
            }
            toast.show();
        }
        return false;
    }

    /**
     * Static bridge giving other classes of the package access to the private searchFromIntent.
     */
    static Boolean handleIntent(FloatActivity activity, Intent intent) {
        return activity.searchFromIntent(intent);
    }

    /**
     * direction is an AudioManager ADJUST_ constant; the music stream is changed and the system
     * volume UI is shown.
     */
    private void adjustVolume(int direction) {
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                direction,
                AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Adds an AdWhirlLayout only when an active network reports connected. It goes into
     * mainLayout's first child, which must be a LinearLayout, and that child is made visible.
     * onCreate calls this once, after the views are found.
     */
    final void showAd() {
        boolean hasNetwork = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // A null active network info means no network, so no ad is added.
        if (connectivityManager.getActiveNetworkInfo() != null) {
            hasNetwork = connectivityManager.getActiveNetworkInfo().isConnected();
        }
        if (!hasNetwork) {
            return;
        }
        AdWhirlLayout adLayout = new AdWhirlLayout(this, "YOUR_ADWHIRL_KEY");
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ((LinearLayout) mainLayout.getChildAt(0)).addView(adLayout, adParams);
        ((LinearLayout) mainLayout.getChildAt(0)).setVisibility(View.VISIBLE);
        this.adShown = true;
    }

    /**
     * The keyboard is shown only when show is true and the "AutoIME" preference is on; in every
     * other case it is hidden, so show with autoIme off still hides it.
     */
    final void toggleSoftInput(boolean show) {
        if (show && this.autoIme) {
            inputManager.showSoftInput(searchInput, 0);
        } else {
            inputManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }
    }

    /**
     * Enters mode 1: the dict hides its other result views, the result view is shown and the
     * keyboard is hidden.
     */
    final void showResultView() {
        toggleButton.setImageResource(R.drawable.ic_menu_more);
        dict.hideResultViews();
        hintLayout.setVisibility(View.GONE);
        resultView.setVisibility(View.VISIBLE);
        // Leaving mode 2 unlinks the explanation view, so later selections there stop rewriting
        // the search box.
        if (viewMode == 2) {
            explainView.setLinkedInput(null);
        }
        viewMode = 1;
        toggleSoftInput(false);
    }

    static void markSearchReady(FloatActivity activity) {
        activity.searchReady = true;
    }

    // Runs the incremental search for the typed text and leaves the result view
    static void onSearchTextChanged(FloatActivity activity) {
        if (activity.searchReady) {
            // Trimming makes whitespace-only text count as empty. The clear button hides and no
            // search runs, but the pane still returns from mode 1 to mode 0.
            String word = activity.searchInput.getText().toString().trim();
            if (word.length() > 0) {
                activity.clearButton.setVisibility(View.VISIBLE);
                // While searchOnEdit is false, as during setSearchText, this returns before
                // searching and before leaving the result pane. Programmatic text therefore keeps
                // the current view, though the clear button is still updated.
                if (!activity.searchOnEdit) {
                    return;
                }
                // Searches up to searchLimit matches with floatOneMode passed on, then binds the
                // group adapter so the results appear.
                activity.dict.search(word, activity.searchLimit.intValue(), activity.floatOneMode);
                activity.dict.bindGroupAdapter(0);
            } else {
                activity.clearButton.setVisibility(View.GONE);
            }
            // Only mode 1 is left here, so an edit in mode 2 keeps the explanation shown. Leaving
            // mode 1 also stops speech, closes the detail view, clears the back stack and requests
            // the keyboard.
            if (activity.viewMode == 1) {
                activity.toggleButton.setImageResource(R.drawable.ic_menu_edit);
                activity.dict.hideResultViews();
                activity.hintLayout.setVisibility(View.VISIBLE);
                activity.resultView.setVisibility(View.GONE);
                activity.viewMode = 0;
                activity.dict.stopSpeech();
                activity.dict.exitDetailView();
                activity.dict.clearBackStack();
                activity.toggleSoftInput(true);
            }
        }
    }

    /**
     * Sets the box without starting a search. searchOnEdit must be restored afterwards, or typed
     * text would never search again.
     */
    public final void setSearchText(String word) {
        searchOnEdit = false;
        searchInput.setText(word);
        searchOnEdit = true;
    }

    /**
     * The rounded drawable is created once and reused, while the 2 px border and the fill color
     * are reset on every call. The corner radius is 5 dp rounded: at density 2.0 it is (int) 10.5,
     * that is 10 px. Switches to mode 2 and links the explanation view to the search box.
     */
    public final void showExplanation(String html, int popupFillColor, int popupBorderColor) {
        if (popupBackground == null) {
            popupBackground = new GradientDrawable();
            float density = getResources().getDisplayMetrics().density;
            popupBackground.setCornerRadius((int) (5.0F * density + 0.5F));
        }
        popupBackground.setStroke(2, popupBorderColor);
        popupBackground.setColor(popupFillColor);
        explainView.setBackgroundDrawable(popupBackground);
        resultView.setVisibility(View.GONE);
        htmlScroll.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.GONE);
        toggleButton.setImageResource(R.drawable.ic_menu_edit);
        explainView.setLinkedInput(searchInput);
        viewMode = 2;
        // A null html still switches panes but keeps the previous text.
        if (html != null) {
            // Skips the eight characters of the closing style tag so the text starts at the body
            // tag; a match at index 0 is left uncut.
            int idx = html.indexOf("</style><body");
            if (idx > 0) {
                html = html.substring(idx + 8);
            }
            explainView.setText(Html.fromHtml(html));
            explainView.setFocusable(true);
        }
    }

    /**
     * The action box is inflated once and kept in popupView, so further show calls do nothing.
     * Hiding removes it and drops the reference, so the next show inflates a new one.
     */
    public final void setPopupVisible(boolean visible) {
        if (visible) {
            if (popupView == null) {
                popupView = LayoutInflater.from(this).inflate(R.layout.action_box, null);
                popupView.findViewById(R.id.geo_close).setOnClickListener(popupCloseListener);
                popupContainer.addView(popupView);
            }
            return;
        }
        if (popupView != null) {
            popupContainer.removeView(popupView);
            popupView = null;
        }
    }

    /** Closes the action box; the lock mode passes no view to show instead. */
    public final void setActionView(View view) {
        setPopupVisible(false);
    }

    /** Lock mode: the input and its buttons stop taking edits, so the shown result stays. */
    public final void setLocked(boolean locked) {
        searchInput.setEnabled(!locked);
        clearButton.setEnabled(!locked);
        toggleButton.setEnabled(!locked);
    }

    /**
     * True only when search is ready, the trimmed text is non-empty and jumpToGroup finds it; any
     * exception is printed and reported as false.
     */
    public final boolean searchTypedWord() {
        if (!searchReady) {
            return false;
        }
        try {
            String word = searchInput.getText().toString().trim();
            if (word.length() <= 0 || !dict.jumpToGroup(word)) {
                return false;
            }
            showResultView();
            return true;
        } catch (Exception exc) {
            exc.printStackTrace();
            return false;
        }
    }

    /**
     * Any failure, including a clipboard with no text, is printed and gives null.
     */
    public final String getClipboardText() {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            return clipboard.getText().toString();
        } catch (Exception exc) {
            exc.printStackTrace();
            return null;
        }
    }

    /**
     * onNewIntent passes an empty string here to clear the clipboard after using its text.
     */
    public final void setClipboardText(String text) {
        try {
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Audio fallback order: recorded word audio, then text-to-speech, then playFirstSound. Dots
     * are stripped from the query first. Nothing happens when there is no current query.
     */
    public final void playWordAudio(boolean force) {
        // Inside this class, callers pass autoSound as force, so there audio plays only when
        // autoSound is on.
        if (force || autoSound) {
            if (dict.getCurrentQuery() != null) {
                String word = dict.getCurrentQuery().replace(".", "");
                if (!dict.playWordAudio(word, false)) {
                    if (!dict.speak(word, false)) {
                        dict.playFirstSound();
                    }
                }
            }
        }
    }

    /**
     * Created with the activity and started at the end of onCreate, after the dict is bound; a
     * Thread can be started only once.
     */
    private Thread startupThread = new StartupThread(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Settings are read before the views and the dict are set up, because the values are
        // handed to the dict below.
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        floatOneMode = sharedPrefs.getBoolean("FloatOne", false);
        autoIme = sharedPrefs.getBoolean("AutoIME", true);
        autoPaste = sharedPrefs.getBoolean("AutoPaste", true);
        pageUpDown = sharedPrefs.getBoolean("Page_UpDown", false);
        // Numeric settings are stored as strings and parsed with Integer.valueOf; a non-numeric
        // stored value throws NumberFormatException here.
        langTrans = Integer.valueOf(sharedPrefs.getString("LangTrans", "0"));
        lineHeight = Integer.valueOf(sharedPrefs.getString("LineHeight", "0"));
        backColor = sharedPrefs.getInt("BackColor", Color.WHITE);
        fontSize = Integer.valueOf(sharedPrefs.getString("FontSize", "0"));
        // A static field on MainApp, so this setting is shared by the whole process.
        MainApp.unicodeIpa = sharedPrefs.getBoolean("UnicodeIpa", true);
        searchLimit = Integer.valueOf(sharedPrefs.getString("SearchSum", "30"));
        serviceRunning = sharedPrefs.getBoolean("RunService", false);
        fullScreen = sharedPrefs.getBoolean("FullScreen", false);
        autoSound = sharedPrefs.getBoolean("AutoSound", false);
        ttsEnabled = sharedPrefs.getBoolean("TTS", false);
        volumeKeyPaging = sharedPrefs.getBoolean("TrunPageByVolKey", true);
        ttsLang = Integer.valueOf(sharedPrefs.getString("TtsLang", "0"));
        // Views are looked up after setContentView; showAd below relies on mainLayout already
        // being set.
        setContentView(R.layout.main_float);
        popupContainer = (FrameLayout) findViewById(R.id.float_popup);
        rootLayout = (RelativeLayout) findViewById(R.id.float_root);
        resultList = (ListView) findViewById(R.id.float_list);
        clearButton = (ImageButton) findViewById(R.id.float_clear);
        toggleButton = (ImageButton) findViewById(R.id.float_toggle);
        searchInput = (EditText) findViewById(R.id.float_input);
        explainView = (SelectEditText) findViewById(R.id.float_html);
        mainLayout = (LinearLayout) findViewById(R.id.float_mainlauout);
        hintLayout = (LinearLayout) findViewById(R.id.float_layout);
        resultView = (FastScrollView) findViewById(R.id.float_scroll);
        htmlScroll = (ScrollView) findViewById(R.id.float_html_scroll);
        searchInput.clearFocus();
        showAd();
        inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The cast requires the root layout's parent to be a FrameLayout.
        FrameLayout.LayoutParams rootParams =
                (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
        // An EXTRA_HEIGHT above 0 selects popup mode, where the root is sized and placed from the
        // intent extras with bottom gravity by default; otherwise the expand button is shown.
        int popupHeight = getIntent().getIntExtra("EXTRA_HEIGHT", 0);
        // The intent extra overrides the full-screen preference.
        fullScreen = getIntent().getBooleanExtra("EXTRA_FULLSCREEN", fullScreen);
        if (fullScreen) {
            if (fullScreen) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            MobclickAgent.onEvent(FloatActivity.this, "float_fullscreen");
        } else {
            MobclickAgent.onEvent(FloatActivity.this, "float_normalscreen");
        }
        if (popupHeight > 0) {
            rootParams.height = popupHeight;
            rootParams.gravity = getIntent().getIntExtra("EXTRA_GRAVITY", Gravity.BOTTOM);
            rootParams.leftMargin = getIntent().getIntExtra("EXTRA_MARGIN_LEFT", 0);
            rootParams.rightMargin = getIntent().getIntExtra("EXTRA_MARGIN_RIGHT", 0);
            rootParams.topMargin = getIntent().getIntExtra("EXTRA_MARGIN_TOP", 0);
            rootParams.bottomMargin = getIntent().getIntExtra("EXTRA_MARGIN_BOTTOM", 0);
            rootLayout.setLayoutParams(rootParams);
            MobclickAgent.onEvent(FloatActivity.this, "float_popmode");
        } else {
            expandButton = (ImageButton) findViewById(R.id.float_expand);
            expandButton.setOnClickListener(expandListener);
            expandButton.setVisibility(View.VISIBLE);
        }
        // Touch, click, text and key handling is delegated to listener classes that each receive
        // this activity.
        rootLayout.setOnTouchListener(new RootTouchListener(this));
        popupContainer.setOnClickListener(new FrameClickListener(this));
        searchInput.setOnLongClickListener(new InputLongClickListener(this));
        searchInput.addTextChangedListener(new InputTextWatcher(this));
        searchInput.setOnKeyListener(new InputKeyListener(this));
        resultList.setOnItemClickListener(new ResultItemClickListener(this));
        resultList.setOnScrollListener(new ResultScrollListener(this));
        clearButton.setOnClickListener(clearListener);
        toggleButton.setOnClickListener(toggleListener);
        // The monitor is stopped while this activity lives; onDestroy restarts it only when the
        // "RunService" preference is on.
        if (Dicts.instance != null) {
            Dicts.instance.stopMonitor();
        }
        // The dict is the shared instance created in MainApp.onCreate; startDictLoad begins
        // loading at most once per MainApp.
        dict = MainApp.getDict();
        MainApp.getInstance().startDictLoad(this);
        dict.setContext(this);
        dict.bindScrollView(resultView, mainLayout);
        dict.setContentListView(resultList);
        dict.setActiveOnly(floatOneMode);
        dict.setTextSize(fontSize);
        dict.setBackColor(backColor);
        dict.setPageButtonsShown(pageUpDown);
        dict.setFloatActivity(this);
        dict.clearBackStack();
        dict.setSpeechEnabled(FloatActivity.this, ttsEnabled);
        dict.setSpeechLanguage(ttsLang);
        dict.ensureResultRow();
        // Started last, so the thread sees the dict with views and settings already bound.
        startupThread.start();
    }

    @Override
    protected void onDestroy() {
        // Releases speech, empties the dict manager's temp directory and clears navigation state
        // before restarting the monitor if configured.
        super.onDestroy();
        dict.stopSpeech();
        dict.shutdownSpeech();
        dict.getDictManager();
        DictManager.clearDir(dict.getDictManager().getTempDir());
        dict.clearBackStack();
        dict.exitDetailView();
        if (serviceRunning && Dicts.instance != null) {
            Dicts.instance.startMonitor();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first tries dict.restoreScroll, then pops the history; when neither applies, the
        // key goes to the default handling, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dict.restoreScroll(true)) {
                return true;
            }
            BackStackEntry entry = dict.popHistory();
            if (entry != null) {
                String query = entry.query;
                boolean detailView = entry.detailView;
                // setSearchText puts the word back without triggering a new search.
                setSearchText(query);
                // An entry saved on opening the detail view is recorded again and the detail view
                // is closed, instead of rerunning the lookup.
                if (detailView) {
                    dict.recordHistory(query);
                    dict.exitDetailView();
                    return true;
                }
                // Any other entry is looked up again.
                dict.lookupWord(query, false, floatOneMode, false);
                return true;
            }
        }
        // In mode 1 with paging on and the view scrolled down, scrolls up by one view height less
        // a 30 px overlap: scrollY 1000 with height 800 goes to 230. Otherwise the volume is
        // raised, and the key is consumed either way.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (viewMode == 1 && volumeKeyPaging) {
                if (resultView.getScrollY() > 0) {
                    int scrollY = resultView.getScrollY();
                    int height = resultView.getHeight();
                    resultView.smoothScrollTo(resultView.getScrollX(), scrollY - height + 30);
                    return true;
                }
            }
            adjustVolume(AudioManager.ADJUST_RAISE);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (viewMode == 1 && volumeKeyPaging) {
                // Pages down only while the view's bottom edge is above mainLayout's height:
                // scrollY 0, height 800 and content 2000 go to 770. Otherwise the volume is
                // lowered.
                if (resultView.getScrollY() + resultView.getHeight() < mainLayout.getHeight()) {
                    int scrollY = resultView.getScrollY();
                    int height = resultView.getHeight();
                    resultView.smoothScrollTo(resultView.getScrollX(), scrollY + height - 30);
                    return true;
                }
            }
            adjustVolume(AudioManager.ADJUST_LOWER);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Whenever mode 1 with paging is on, the key-up is consumed so it does not reach the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
                && viewMode == 1 && volumeKeyPaging) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the intent gives no match and "AutoPaste" is on, the clipboard text is used. The
        // clipboard is cleared first, then the text is searched as is, with no normalization and
        // no not-found message.
        if (searchReady) {
            if (!searchFromIntent(intent) && autoPaste) {
                String clipText = getClipboardText();
                if (clipText != null && clipText.length() > 0) {
                    setClipboardText("");
                    searchInput.setText(clipText);
                    if (dict.jumpToGroup(clipText)) {
                        showResultView();
                        playWordAudio(autoSound);
                    }
                }
            }
        }
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPause(this);
        super.onPause();
    }

    Handler uiHandler = new FloatReadyHandler(this);
    private OnClickListener popupCloseListener = new PopupCloseListener(this);

    @Override
    protected void onResume() {
        // Rebinds the result views, mode and activity to the shared dict on every resume,
        // repeating the calls made in onCreate.
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.setDebugMode(false);
        if (dict != null) {
            dict.bindScrollView(resultView, mainLayout);
            dict.setActiveOnly(floatOneMode);
            dict.setContentListView(resultList);
            dict.setFloatActivity(this);
        }
    }

    /**
     * Listeners are built by field initializers, so they exist before onCreate attaches them.
     */
    private OnClickListener clearListener = new ClearClickListener(this);
    private OnClickListener toggleListener = new ToggleClickListener(this);
    private OnClickListener expandListener = new ExpandClickListener(this);
}
