/*
 * Keeps the list of dictionary entries and the working directories on external storage, and opens
 * a reader for each enabled entry. load runs startup in a fixed order: it reads preferences and
 * saved entries, scans the dictionary directory while skipping paths already listed, runs the .mdd
 * and .css checks, opens up to 10 dictionaries and then opens the shared audio .mdd files. Entries
 * are addressed by list position, and each opened reader is told its position. For that reason
 * removals go through removeEntry, which calls reloadAll to refresh the positions. saveState
 * writes the list back, so the next load restores names, colors and disabled flags.
 */
package cn.mitetro.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the dictionary list and the shared directories. In each FileEntry, loaded means the main
 * file opened in reader, hasMdd means the companion .mdd opened in mddReader, and hasCss means a
 * .css file sits beside the dictionary.
 */
public final class DictManager {
	/**
	 * Readers for the .mdd files found directly in the audio directory, shared by all dictionaries
	 * instead of owned by one entry; filled by loadGlobal and read through getMdd and getMddCount.
	 */
	private List globalMdds;
	
	/**
	 * External storage root, or null when storage is not mounted; each default directory below is
	 * built from it.
	 */
	private String rootDir = getSdcardRoot();
	/**
	 * After loadPrefs each of these ends with a slash, so file names can be appended directly.
	 */
	private String dictDir, tempDir, fontDir, mp3Dir, audioDir, appDir;
	/**
	 * Position of the dictionary last shown; saved and restored under the key OneDictPos and
	 * preferred by findActive.
	 */
	private int currentPos = 0;
	public GroupStore store;
	/**
	 * Raw list of FileEntry objects; a position in it is the index each getter takes and the index
	 * handed to each reader through setIndex.
	 */
	public List entries;
	private Typeface typeface = null;
	/**
	 * Set when the specially named font file is found, even if creating the Typeface from it
	 * failed.
	 */
	private boolean fontLoaded = false;
	private Context context;
	private String fontCss;
	private String headerEnd = "</style><body>";
	/**
	 * setDisplay only stores these; they reach a reader through setStyle when it is opened, so
	 * readers already open keep the old values.
	 */
	private int convertMode = 0, lineHeight = 0;
	
	// Deletes the files directly inside the given directory.
	public static void clearDir(String path) {
		File file;
		try {
			File dict = new File(path);
			File[] children = dict.listFiles();
			if (children == null) {
				return;
			}
			// Not recursive: File.delete fails on a non-empty directory, so such a subdirectory
			// stays, and any exception ends the method silently.
			for (File child : children) {
				file = child;
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception e) {
			return;
		}
	}
	
	/**
	 * The filename must end in a four-character extension, which is cut off to form the display
	 * name, e.g. "Oxford.mdx" gives "Oxford". New entries start closed and take palette colors in
	 * turn; the 17th entry (size 16) wraps to index 0, red.
	 */
	private void addEntry(String filename, String Path) {
		FileEntry fe = new FileEntry();
		int i = filename.length() - 4; 
		fe.name = filename.substring(0, i);
		fe.path = Path;
		fe.color = colorForIndex(entries.size() % 16);
		fe.disabled = false;
		fe.loaded = false;
		fe.hasMdd = false;
		fe.hasCss = false;
		fe.extraMdds = null;
		entries.add(fe);
	}
	
	/**
	 * Copies source over dest in chunks; try-with-resources closes both streams even when a read
	 * or write throws. Returns true also when source does not exist, and false only when an
	 * exception was caught.
	 */
	private static boolean copyFile(File source, String dest) {
        try {
            if (source.exists()) {
                try (InputStream stream = new FileInputStream(source); FileOutputStream out = new FileOutputStream(dest)) {
                    byte[] buf = new byte[1444];
                    while (true) {
                    	int count = stream.read(buf);
                    	if (count == -1) {
                    		break;
                    	}
                    	out.write(buf, 0, count);
                    }
                }
            }
            return true;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return false;
    }
	
	/**
	 * Directory settings come from the default preferences; saved entries come from the separate
	 * named preferences file written by saveState.
	 */
	private int loadPrefs(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		dictDir = settings.getString("Mdx_Dir", null);
		audioDir = settings.getString("Sound_Dir", null);
		fontDir = settings.getString("Font_Dir", null);
		tempDir = settings.getString("Temp_Dir", null);
		settings = context.getSharedPreferences("BlueDict", 0);
		currentPos = settings.getInt("OneDictPos", 0);
		int sum = settings.getInt("sum", 0);
		// Rebuilds entries in saved order. A saved path that no longer exists is skipped, and so
		// is a missing key, because new File(null) throws and ensureDir returns false. Later
		// positions then shift down.
		for (int i = 0; i < sum; i++) {
			String path = settings.getString("pathName" + i, null);
			if (!ensureDir(path, false)) {
				continue;
			}
			FileEntry fe = new FileEntry();
			fe.name = settings.getString("fileName" + i, path);
			fe.path = path;
			fe.disabled = settings.getBoolean("disable" + i, false);
			// A saved color is a full color value and passes through colorForIndex unchanged; only
			// when the key is missing does the current size act as a palette index.
			fe.color = colorForIndex(settings.getInt("color" + i, entries.size()));
			fe.loaded = false;
			fe.hasMdd = false;
			fe.hasCss = false;
			fe.extraMdds = null;
			entries.add(fe);
		}
		appDir = rootDir + "/BlueDict/";
		// An empty or unset setting falls back to a default under the storage root; a set one just
		// gets a trailing slash, e.g. "/sdcard/Dicts" becomes "/sdcard/Dicts/".
		if ((dictDir != null) && !dictDir.equals("")) {
			if (!dictDir.endsWith("/")) {
				dictDir = dictDir + "/";
			}
		} else {
			dictDir = rootDir + "/BlueDict/Dicts/";
		}
		if ((audioDir != null) && !audioDir.equals("")) {
			if (!audioDir.endsWith("/")) {
				audioDir = audioDir + "/";
			}
		} else {
			audioDir = rootDir + "/BlueDict/AudioLib/";
		}
		if ((tempDir != null) && !tempDir.equals("")) {
			if (!tempDir.endsWith("/")) {
				tempDir = tempDir + "/";
			}
		} else {
			tempDir = rootDir + "/Android/data/BlueDict/tmp/";
		}
		if ((fontDir != null) && !fontDir.equals("")) {
			if (!fontDir.endsWith("/")) {
				fontDir = fontDir + "/";
			}
		} else {
			fontDir = rootDir + "/BlueDict/Fonts/";
		}
		// mp3Dir is a subdirectory of the audio directory and is not created here.
		mp3Dir = audioDir + "MP3/";
		ensureDir(dictDir, true);
		ensureDir(tempDir, true);
		// A .nomedia file tells Android's media scanner to skip the temp directory; createNewFile
		// does nothing if it already exists.
		File nomedia = new File(tempDir + ".nomedia");
		try {
			nomedia.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		ensureDir(fontDir, true);
		fontCss = loadFonts(fontDir);
		return entries.size();
	}
	
	/**
	 * A path counts as already listed when it or an existing entry's path ends with the other;
	 * e.g. "/storage/x/A.mdx" is not new if "/x/A.mdx" is listed. With equal lengths the else
	 * branch amounts to an equality check.
	 */
	private boolean isNewPath(String path) {
		int i = entries.size();
		if (i == 0) {
			return true;
		}
		int j = 0;
		while (j < i) {
			if (path.length() > ((FileEntry) entries.get(j)).path.length()) {
				if (path.endsWith(((FileEntry) entries.get(j)).path)) {
					return false;
				}
			} else {
				if (((FileEntry) entries.get(j)).path.endsWith(path)) {
					return false;
				}
			}
			j++;
		}
		return true;
	}
	
	// Loads the numbered companion files "<base>.1.mdd" .. "<base>.9.mdd" until one is missing.
	private List loadMdds(String basePath) {
		// Returns null, not an empty list, when "<base>.1.mdd" is missing or fails to open; an
		// exception returns what was opened so far.
		List extras = null;
		for (int i = 1; i < 10; i++) {
			try {
				String path = basePath + "." + i + ".mdd";
				if (!ensureDir(path, false)) {
					break;
				}
				DictReader dr = new DictReader();
				if (dr.load(path, true, context)) {
					if (extras == null) {
						extras = new ArrayList();
					}
					extras.add(dr);
				} else {
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return extras;
			}
		}
		return extras;
	}
	
	/**
	 * Looks at the directory and one level of subdirectories only, so deeper files are not found.
	 * A name must be at least five characters and end in .mdx in any case, so at least one
	 * character precedes the extension.
	 */
	private void scanDir(String path) {
		File file = new File(path);
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				if (child.isDirectory()) {
					file = new File(child.getAbsolutePath());
					File[] js = file.listFiles();
					if (js != null) {
						for (File j : js) {
							String filename = j.getName();
							
							if (	(filename.length() >= 5)
								&& 	(filename.toLowerCase().endsWith(".mdx"))
								&&	isNewPath(j.getAbsolutePath())	) {
									addEntry(j.getName(), j.getAbsolutePath());
							}
						}
					}
				} else {
					String filename = child.getName();
					if (	(filename.length() >= 5) 
						&& 	(filename.toLowerCase().endsWith(".mdx")) 
						&& 	isNewPath(child.getAbsolutePath())	) {
						addEntry(child.getName(), child.getAbsolutePath());
					}
				}
			}
		}
	}
	
	private String loadFonts(String fontDir) {
		StringBuilder css = new StringBuilder();
		File dir = new File(fontDir);
		File[] files = dir.listFiles();
		if (files == null) {
			return css.toString();
		}
		for (File file : files) {
			String filename = file.getName();
			if ((filename.length() >= 5) && (filename.toLowerCase().endsWith(".ttf"))) {
				int len = filename.length();
				String font = file.getName().substring(0, len - 4);
				// Only this one name is also loaded as the Typeface returned by getFont; on
				// failure typeface stays null but fontLoaded is still set.
				if (font.equals("BlueDict")) {
					try {
						typeface = Typeface.createFromFile(file.getPath());
					} catch (Exception e) {
						typeface = null;
					}
					fontLoaded = true;
				}
				css.append("@font-face {font-family:");
				css.append(font);
				css.append("; src: url('file://");
				css.append(fontDir);
				css.append(filename);
				css.append("')}");
			}
		}
		return css.toString();
	}
	
	/**
	 * These path helpers check only the upper bound and replace the last four characters of the
	 * .mdx path, e.g. "/d/Oxford.mdx" gives "/d/Oxford.css", "/d/Oxford.mdd" and base "/d/Oxford".
	 */
	private String getPath(int pos) {
		if (pos >= entries.size()) {
			return null;
		}
		return ((FileEntry) entries.get(pos)).path;
	}
	private String getCssPath(int pos) {
		if (pos >= entries.size()) {
			return null;
		}
		String path = ((FileEntry) entries.get(pos)).path;
		return path.substring(0, path.length() - 4) + ".css";
	}
	private String getMddPath(int pos) {
		if (pos >= entries.size()) {
			return null;
		}
		String path = ((FileEntry) entries.get(pos)).path;
		return path.substring(0, path.length() - 4) + ".mdd";	
	}
	private String getBasePath(int pos) {
		if (pos >= entries.size()) {
			return null;
		}
		String path = ((FileEntry) entries.get(pos)).path;
		return path.substring(0, path.length() - 4);	
	}
	/**
	 * Unlike the helpers above, this checks both bounds and returns null out of range.
	 */
	private FileEntry getEntry(int pos) {
		if (pos < 0) {
			return null;
		}
		if (pos >= entries.size()) {
			return null;
		}
		return (FileEntry) entries.get(pos);
	}
	
	/**
	 * Must run before loadDicts or reloadAll, which pass hasCss to setCustomCss.
	 */
	private void checkCss() {
		// Only ever sets the flag; a flag set earlier is not cleared here if the file has since
		// gone.
		int num = entries.size();
		for (int i = 0; i < num; i++) {
			String csspath = getCssPath(i);
			if (ensureDir(csspath, false)) {
				((FileEntry) entries.get(i)).hasCss = true;
			}
		}
	}
	
	// Maps a palette index (0-15) to a color; any other value is returned unchanged.
	private static int colorForIndex(int index) {
		int i;
		switch (index) {
		// Reached by saved colors read back in loadPrefs, which are already color values.
		default:
			i = index;
			break;
		case 0:
			i = Color.RED;
			break;
		case 1:
			i = Color.GREEN;
			break;
		case 2:
			i = Color.BLUE;
			break;
		case 3:
			i = Color.YELLOW;
			break;
		case 4:
			i = Color.MAGENTA;
			break;
		case 5:
			i = Color.CYAN;
			break;
		case 6:
			i = 0xffff8000;
			break;
		case 7:
			i = 0xffff0080;
			break;
		case 8:
			i = 0xff80ff00;
			break;
		case 9:
			i = 0xff8000ff;
			break;
		case 10:
			i = 0xff0080ff;
			break;
		case 11:
			i = 0xff00ff80;
			break;
		case 12:
			i = 0xff80ffff;
			break;
		case 13:
			i = 0xffff80ff;
			break;
		case 14:
			i = 0xffffff80;
			break;
		case 15:
			i = Color.WHITE;
			break;
		}
		return i;
	}
	
	/**
	 * Marks entries that have a sibling .mdd. Loading later replaces hasMdd with whether that
	 * file actually opened.
	 */
	private void checkMdd() {
		int num = entries.size();
		for (int i = 0; i < num; i++) {
			String mddpath = getMddPath(i);
			if (ensureDir(mddpath, false)) {
				((FileEntry) entries.get(i)).hasMdd = true;
			}
		}
	}
	
	// Opens at most 10 enabled dictionaries.
	private int loadDicts() {
		// Only successful opens reach loaded++, since disabled entries and failed loads continue
		// first. With 15 enabled entries where the 3rd fails, entries up to the 11th are opened.
		// An exception stops the loop and returns the count so far.
		int loaded = 0;
		int num = entries.size();
		for (int i = 0; (i < num) && (loaded < 10); i++) {
			try {
				FileEntry fe = getEntry(i);
				if (fe.disabled) {
					continue;
				}
				fe.reader = new DictReader();
				// setIndex receives the list position; reloadAll refreshes it after removals.
				fe.reader.setIndex(i);
				fe.loaded = fe.reader.load(getPath(i), false, context);
				if (!fe.loaded) {
					continue;
				}
				fe.reader.setUseBlueStyle(fontLoaded);
				fe.reader.setUserCss(fontCss);
				fe.reader.setHeadHtml(headerEnd);
				fe.reader.setStyle(convertMode, lineHeight);
				fe.reader.setCustomCss(fe.hasCss, getCssPath(i));
				// hasMdd was set by checkMdd from file existence; here it becomes whether the .mdd
				// really opened. Numbered extras are loaded whether or not it did.
				if (fe.hasMdd) {
					fe.mddReader = new DictReader();
					fe.hasMdd = fe.mddReader.load(getMddPath(i), true, context);
					fe.extraMdds = loadMdds(getBasePath(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
				return loaded;
			}
			loaded++;
		}
		return loaded;
	}

	
	/**
	 * The list is created before anything can fail, so getMddCount works after load. If the audio
	 * directory did not exist, it is created, left empty and not scanned.
	 */
	private void loadGlobal() {
		try {
			globalMdds = new ArrayList();
			if (	!ensureDir(audioDir, true) 	) {
					return;
			}
			File dir = new File(audioDir);
			File[] files = dir.listFiles();
			if (files != null)
			for (File file : files) {
				String filePath = file.getAbsolutePath();
				if (	(filePath.length() >= 5)
					&&	(filePath.toLowerCase().endsWith(".mdd"))	) {
							DictReader drGlobal = new DictReader();
							if (drGlobal.load(filePath, true, context)) {
								globalMdds.add(drGlobal);
							}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public final int getConvertMode() {
		return convertMode;
	}
	
	/**
	 * context is stored first because loadMdds, loadDicts and loadGlobal pass it to each reader.
	 * Saved entries are read before scanDir, so scanned duplicates are skipped and saved order is
	 * kept. checkMdd and checkCss set their flags before loadDicts reads them. Returns the number
	 * opened, or -1 when none opened and rootDir is null.
	 */
	public final int load(Context context) {
		int loaded = 0;
		try {
			this.context = context;
			entries = new ArrayList();
			store = new GroupStore(context);
			store.load();
			loadPrefs(context);
			scanDir(dictDir);
			checkMdd();
			checkCss();
			loaded = loadDicts();
			loadGlobal();
			if (loaded > 0) {
				return loaded;
			}
			if (rootDir == null) {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return loaded;
	}
	
	public final void setCurrentPos(int pos) {
		currentPos = pos;
	}
	
	public final void setDisplay(int convertMode, int lineHeight) {
		this.convertMode = convertMode;
		this.lineHeight = lineHeight;
	}
	
	public final Typeface getFont() {
		return typeface;
	}
	
	/**
	 * Returns null unless external storage is mounted for writing; MEDIA_MOUNTED excludes the
	 * read-only state.
	 */
	public static String getSdcardRoot() {
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	
	/**
	 * Returns whether the path already existed as a file or directory. With mkdir true a missing
	 * directory is created, but the result is still false. A null path makes new File throw, which
	 * is caught as false.
	 */
	public static boolean ensureDir(String dirPath, boolean mkdir) {
		try {
			File dir = new File(dirPath);
			if (dir.exists()) {
				return true;
			} else {
				if (mkdir) {
					dir.mkdirs();
				}
				return false;
			}
		} catch (Exception e) {
			return false;
		}	
	}
	
	public final DictReader getDict(int pos) {
		FileEntry fe = getEntry(pos);
		if (fe == null) {
			return null;
		}
		// The reader is returned only when the entry is both loaded and enabled; out of range
		// gives null.
		int first = fe.loaded ? 1 : 0;
		first = !fe.disabled ? first : 0;
		if (first == 0) {
			return null;
		}
		return fe.reader;
	}
	
	public final void saveState(Context context) {
		int i = 0;
		int num = entries.size();
		SharedPreferences.Editor editor = context.getSharedPreferences("BlueDict", 0).edit();
		// Clearing first drops keys left from a longer list: going from 5 entries to 3 removes
		// pathName3, pathName4 and the rest of their groups.
		editor.clear();
		editor.putInt("sum", num);
		editor.putInt("OneDictPos", currentPos);
		while (i < num) {
			editor.putString(new StringBuilder("pathName").append(i).toString(), ((FileEntry) entries.get(i)).path);
			editor.putString(new StringBuilder("fileName").append(i).toString(), ((FileEntry) entries.get(i)).name);
			editor.putBoolean(new StringBuilder("disable").append(i).toString(), ((FileEntry) entries.get(i)).disabled);
			editor.putInt(new StringBuilder("color").append(i).toString(), ((FileEntry) entries.get(i)).color);
			i++;
		}
		// commit writes synchronously, before the group store is saved.
		editor.commit();
		store.save();
	}
	
	/**
	 * The name is the text after the last slash minus its four-character extension:
	 * "/sdcard/x/Oxford.mdx" gives "Oxford". The entry is only listed, not opened.
	 */
	public final boolean addPath(String newPath) {
		boolean r = false;
		if (isNewPath(newPath)) {
			String dirName;
			int flag = newPath.lastIndexOf('/');
			dirName = newPath.substring(flag + 1, newPath.length());
			addEntry(dirName, newPath);
			r = true;
		}
		return r;
	}
	
	/**
	 * Prefers the saved position when it is in range, enabled and open; otherwise the first such
	 * entry; -1 when there is none.
	 */
	public final int findActive() {
		int count = entries.size();
		if ((currentPos >= 0) && (currentPos < count)) {
			FileEntry fe = getEntry(currentPos);
			if (!fe.disabled && fe.loaded) {
				return currentPos;
			}
		}
		for (int i = 0; i < count; i++) {
			FileEntry entry = getEntry(i);
			if (entry.loaded && !entry.disabled) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * i must be a valid position: getEntry returns null out of range and the field access would
	 * throw.
	 */
	public final DictReader getResReader(int i) {
		FileEntry fe = getEntry(i);
		if (!fe.hasMdd) {
			return null;
		}
		return fe.mddReader;
	}
	
	/**
	 * Compares by reference, so an equal string in a different object still pushes to every open
	 * reader.
	 */
	public final void setHeadHtml(String html) {
		if (html != headerEnd) {
			headerEnd = html;
			int count = entries.size();
			for (int i = 0; i < count; i++) {
				FileEntry fe = getEntry(i);
				if (!fe.loaded) {
					continue;
				}
				fe.reader.setHeadHtml(headerEnd);
			}
		}
	}
	
	public final int getCount() {
		return entries.size();
	}
	
	/**
	 * Same precondition as getResReader; extras are hidden when the main .mdd did not open, even
	 * if some were loaded.
	 */
	public final List getExtraMdds(int i) {
		FileEntry entry = getEntry(i);
		if (!entry.hasMdd) {
			return null;
		}
		return entry.extraMdds;
	}
	
	public final int getColor(int i) {
		if (i >= entries.size()) {
			return 0;
		}
		return ((FileEntry) entries.get(i)).color;
	}
	
	/**
	 * appDir is set in loadPrefs, so load must have run; the directory is created on demand here.
	 */
	public final String getAppDir() {
		ensureDir(appDir, true);
		return appDir;
	}
	
	public final String getTempDir() {
		return tempDir;
	}
	
	public final String getName(int pos) {
		if (pos >= entries.size()) {
			return null;
		}
		return ((FileEntry) entries.get(pos)).name;
	}
	
	public final String getMp3Dir() {
		return mp3Dir;
	}
	
	public final boolean hasMdd(int pos) {
		if (pos >= entries.size()) {
			return false;
		}
		return ((FileEntry) entries.get(pos)).hasMdd;
	}
	
	public final DictReader getMdd(int index) {
		if (index >= getMddCount()) {
			return null;
		}
		return (DictReader) globalMdds.get(index);
	}
	
	/**
	 * Closes each reader the entry owns before dropping it. Removal shifts later entries down,
	 * e.g. entry 3 becomes 2, so reloadAll follows to give each reader its new index.
	 */
	public final void removeEntry(int index) {
		FileEntry entry = (FileEntry) entries.get(index);
		if (entry.loaded) {
			entry.reader.close();
		}
		if (entry.hasMdd && entry.mddReader != null) {
			entry.mddReader.close();
		}
		for (int i = 0; entry.extraMdds != null && i < entry.extraMdds.size(); i++) {
			((DictReader) entry.extraMdds.get(i)).close();
		}
		entries.remove(index);
		reloadAll();
	}
	
	/**
	 * Copies three preference XML files from the app's private data directory to appDir. Returns
	 * true if any copy reports success, and copyFile also reports success when its source is
	 * missing.
	 */
	public final boolean backupPrefs() {
		boolean r = false;
		File src;
		String file;
		file = "/data/data/cn.velvevik.bluedict/shared_prefs/Config.xml";
		src = new File(file);
		file = appDir + "Config.xml";
		r |= copyFile(src, file);
		file = "/data/data/cn.velvevik.bluedict/shared_prefs/BlueDict.xml";
		src = new File(file);
		file = appDir + "BlueDict.xml";
		r |= copyFile(src, file);
		file = "/data/data/cn.velvevik.bluedict/shared_prefs/cn.velvevik.bluedict_preferences.xml";
		src = new File(file);
		file = appDir + "cn.velvevik.bluedict_preferences.xml";
		r |= copyFile(src, file);
		return r;
	}
	
	
	/**
	 * Reverse of backupPrefs; the shared_prefs directory is created first so the copies have a
	 * target.
	 */
	public final boolean restorePrefs() {
		boolean r = false;
		ensureDir("/data/data/cn.velvevik.bluedict/shared_prefs/", true);
		File src;
		String file;
		file = appDir + "Config.xml";
		src = new File(file);
		file = "/data/data/cn.velvevik.bluedict/shared_prefs/Config.xml";
		r |= copyFile(src, file);
		file = appDir + "BlueDict.xml";
		src = new File(file);
		file = "/data/data/cn.velvevik.bluedict/shared_prefs/BlueDict.xml";
		r |= copyFile(src, file);
		file = appDir + "cn.velvevik.bluedict_preferences.xml";
		src = new File(file);
		file = "/data/data/cn.velvevik.bluedict/shared_prefs/cn.velvevik.bluedict_preferences.xml";
		r |= copyFile(src, file);
		return r;
	}
	
	// Opens enabled dictionaries not yet open; once 10 are open, the rest get disabled.
	public final void reloadAll() {
		try {
			int loaded = 0;
			// Flags are refreshed first because the opening step below reads hasMdd and hasCss.
			checkMdd();
			checkCss();
			int num = entries.size();
			for (int i = 0; i < num; i++) {
				FileEntry fe = getEntry(i);
				if (!fe.disabled && !fe.loaded && (loaded < 10)) {
					fe.reader = new DictReader();
					fe.loaded = fe.reader.load(getPath(i), false, context);
					if (fe.loaded) {
						fe.reader.setUseBlueStyle(fontLoaded);
						fe.reader.setUserCss(fontCss);
						fe.reader.setHeadHtml(headerEnd);
						fe.reader.setStyle(convertMode, lineHeight);
						fe.reader.setCustomCss(fe.hasCss, getCssPath(i));
						if (fe.hasMdd) {
							fe.mddReader = new DictReader();
							fe.hasMdd = fe.mddReader.load(getMddPath(i), true, context);
							fe.extraMdds = loadMdds(getBasePath(i));
						}
					}
				}
				// Runs for every entry with a reader, open or not, so indexes match positions
				// after removeEntry. loaded counts open enabled entries in order; with 12 such
				// entries the 11th and 12th are set disabled, and getDict then returns null for
				// them.
				if (fe.reader != null) {
					fe.reader.setIndex(i);
					if (!fe.disabled && fe.loaded && (++loaded) > 10) {
						fe.disabled = true;
					}
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
	}
	
	public final int getMddCount() {
		return globalMdds.size();
	}
	
	/**
	 * Clears loaded, so getDict returns null afterwards. globalMdds is null if load never
	 * reached loadGlobal.
	 */
	public final void releaseAll() {
		// Extras are closed only for entries whose main reader is open.
		int num = entries.size();
		for (int i = 0; i < num; i++) {
			FileEntry fe = getEntry(i);
			if (fe.loaded) {
				fe.reader.close();
				if (fe.hasMdd && fe.mddReader != null) {
					fe.mddReader.close();
				}
				for (int j = 0; fe.extraMdds != null && j < fe.extraMdds.size(); j++) {
					((DictReader) fe.extraMdds.get(j)).close();
				}
				fe.loaded = false;
			}
		}
		if (globalMdds != null) {
			num = globalMdds.size();
			for (int i = 0; i < num; i++) {
				((DictReader) globalMdds.get(i)).close();
			}
		}
	}
}
