/*
 * Robolectric tests of the settings screen and of the main activity's menu. They check that each
 * preference key stores its default value, and that a folder typed into Mdx_Dir is the one
 * DictManager loads. They check that the colour picker writes BackColor and that the main view
 * holds it once the settings activity returns, and that backup and restore need an active network.
 * They also check that the crash handler writes a report file and passes the exception on. Most
 * tests begin with startMain, which builds the main activity over one small dictionary in a
 * temporary folder.
 */
package cn.velvevik.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.GradientDrawable;
import android.net.*;
import android.os.Environment;
import android.preference.*;
import android.view.*;
import android.widget.*;

import cn.mitetro.lib.*;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The settings screen, the colour preference, backup / restore from the main menu, the crash report. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * TemporaryFolder gives each test fresh folders that are deleted when the test ends, so the
     * dictionary folders never carry over between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests read the values that SettingsActivity stored through this default preference
     * store.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /**
     * The dictionary file must exist and the folders must be handed to Launcher before the
     * activity is built. awaitReady comes after setup, so the caller only goes on once Launcher
     * reports ready.
     */
    private MainActivity startMain() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File dicts = tmp.newFolder("Dicts");
        MdxWriter.writeMdx(new File(dicts, "test.mdx"), "apple", "a fruit");
        Launcher.useDictionaryFolder(app, dicts, tmp.newFolder("data"));
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.awaitReady();
        return m;
    }

    /**
     * Depth-first search in layout order: a parent comes before its children, and children come in
     * index order. The tests rely on this order when they take the third SeekBar or the first
     * Button.
     */
    private static <T> List<T> find(View v, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(v))
            found.add(type.cast(v));
        // The instanceof test comes before the cast, so a leaf view ends the loop at once and adds
        // nothing but itself.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            found.addAll(find(((ViewGroup) v).getChildAt(i), type));
        return found;
    }

    @Test
    public void settingsScreenHoldsEveryKeyWithTheReadersDefaults() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String[] bools = { "FloatOne", "AutoIME", "AutoPaste", "Page_UpDown", "UnicodeIpa", "RunService", "FullScreen",
                "AutoSound", "TTS", "TrunPageByVolKey", "SearchOne" };
        for (int i = 0; i < bools.length; i++) {
            // Character i of the pattern gives the default for bools[i]. For example, i=1
            // (AutoIME) reads 'T', so the expected value is true, and i=0 (FloatOne) reads 'F', so
            // it is false.
            boolean def = "FTTFTFFFFTF".charAt(i) == 'T';
            assertEquals(bools[i], def, ((CheckBoxPreference) s.findPreference(bools[i])).isChecked());
            // The fallback is the opposite of the default, so this check fails unless the default
            // was actually written to the store, not just shown on screen.
            assertEquals(bools[i], def, prefs.getBoolean(bools[i], !def));
        }
        // Pairs of a key and the string it must store.
        String[] lists = { "LangTrans", "0", "LineHeight", "0", "FontSize", "0", "SearchSum", "30", "TtsLang", "0" };
        for (int i = 0; i < lists.length; i += 2) {
            ListPreference l = (ListPreference) s.findPreference(lists[i]);
            assertEquals(lists[i + 1], prefs.getString(lists[i], null));
            // Integer.valueOf throws on any value that is not an integer and so fails the test,
            // which means every entry value must parse as an int.
            assertEquals(l.getEntries().length, l.getEntryValues().length);
            for (CharSequence v : l.getEntryValues())
                Integer.valueOf(v.toString());
        }
        assertTrue(s.findPreference("BackColor") instanceof ColorPreference);
        for (String dir : new String[] { "Sound_Dir", "Font_Dir", "Temp_Dir" })
            assertTrue(s.findPreference(dir) instanceof EditTextPreference);
        // a folder typed here is where the dictionaries are looked for
        File dicts = tmp.newFolder("mine");
        MdxWriter.writeMdx(new File(dicts, "mine.mdx"), "apple", "a fruit");
        ((EditTextPreference) s.findPreference("Mdx_Dir")).setText(dicts.getPath());
        // A fresh DictManager loads after the text is set, so it sees the new Mdx_Dir value.
        DictManager list = new DictManager();
        assertEquals(1, list.load(app));
        assertEquals("mine", list.getName(0));
    }

    @Test
    public void backgroundColourIsPickedSavedAsBackColorAndHandedToTheResultRows() throws Exception {
        MainActivity m = startMain();
        // Menu item 16 starts the settings activity for a result. That same intent is used to
        // build SettingsActivity, and it is later used to answer the main activity.
        m.onOptionsItemSelected(new RoboMenuItem(16));
        Intent open = shadowOf(m).getNextStartedActivityForResult().intent;
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        ColorPreference pref = (ColorPreference) s.findPreference("BackColor");
        ListView list = s.getListView();
        int pos = 0;
        // The loop compares by identity, walking the adapter until it reaches the BackColor
        // preference object itself.
        while (list.getAdapter().getItem(pos) != pref)
            pos++;
        // The row is built before the preview is read and before the click, which needs a row
        // view.
        View row = list.getAdapter().getView(pos, null, list);
        // The starting colour is opaque white.
        assertEquals(0xFFFFFFFF, ((GradientDrawable) pref.preview.getBackground()).getColor().getDefaultColor());
        list.performItemClick(row, pos, pos);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ColorPickerDialog);
        List<SeekBar> bars = find(d.getWindow().getDecorView(), SeekBar.class);
        // The third bar starts at 255, the blue part of white.
        assertEquals(255, bars.get(2).getProgress());
        // i = 0, 1, 2 sets 0x12, 0x34 and 0x56. With the bars in red, green, blue order and alpha
        // 0xFF, that gives 0xFF123456.
        for (int i = 0; i < 3; i++)
            bars.get(i).setProgress(0x12 + 0x22 * i);
        // The first Button in the dialog's tree accepts the colour and closes the dialog.
        find(d.getWindow().getDecorView(), Button.class).get(0).performClick();
        assertFalse(d.isShowing());
        assertEquals(0xFF123456, prefs.getInt("BackColor", 0));
        assertEquals(0xFF123456, ((GradientDrawable) pref.preview.getBackground()).getColor().getDefaultColor());
        // The result is CANCELED and carries no data, yet the main view still gets the new colour,
        // so the colour must come from the preferences and not from the result.
        shadowOf(m).receiveResult(open, Activity.RESULT_CANCELED, null);
        // backColor is private in MyDict, so it is read through reflection.
        Field style = MyDict.class.getDeclaredField("backColor");
        style.setAccessible(true);
        assertEquals(0xFF123456, style.get(m.dict));
    }

    /** A main-menu item whose confirmation is accepted; waits for a progress dialog to close. */
    private static void menu(MainActivity m, int item) throws InterruptedException {
        m.onOptionsItemSelected(new RoboMenuItem(item));
        // This accepts the confirmation dialog that the menu item opens.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // i==0 gives at least one idle pass even before a dialog exists. After that the loop runs
        // while the progress dialog is showing, capped at 500 passes of 10 ms, about 5 s. The
        // sleep lets the worker thread run between idles of the main looper.
        for (int i = 0; i < 500 && (i == 0 || m.progressDialog != null && m.progressDialog.isShowing()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    @Test
    public void backupAndRestoreNeedANetworkThenTheWorkerClosesTheDialogWithTheResult() throws Exception {
        MainActivity m = startMain();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the activity sees no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        menu(m, 14);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        // Item 13 without a network never creates the progress dialog.
        menu(m, 13);
        assertNull(m.progressDialog);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        menu(m, 13);
        // progressDialog stays set after it closes, so its message can still be read. isShowing
        // being false shows that the worker finished within menu's wait.
        assertTrue(shadowOf(m.progressDialog).getMessage().toString().startsWith("Backing up"));
        assertFalse(m.progressDialog.isShowing());
        // the stores are null behind the tamper check (the sourceDir comparison), so the export stops
        assertNull(m.dict.getHistoryStore());
        assertEquals("Backup failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void crashReportIsInstalledAtStartWritesTheFileToastsAndHandsOn() throws Exception {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // The handler is already the default when the test starts, so it is installed before
        // startMain runs.
        assertSame(CrashReporter.getInstance(), old);
        final Throwable[] handedOn = new Throwable[1];
        // init runs after this recorder is set, so the recorder is the handler that CrashReporter
        // passes the exception on to.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn[0] = e);
        try {
            startMain();
            CrashReporter.getInstance().init(RuntimeEnvironment.getApplication());
            RuntimeException boom = new RuntimeException("boom");
            CrashReporter.getInstance().uncaughtException(Thread.currentThread(), boom);
            assertSame(boom, handedOn[0]);
            String dump = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "bd_error.txt").toPath()), "UTF-8");
            // The exception was created in this class, so the report names SettingsTest and the
            // line where it was created.
            assertTrue(dump, dump.startsWith("Class:cn.velvevik.main.SettingsTest -> File:SettingsTest.java -> Line:"));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error\nFile：SettingsTest.java\nLine："));
        } finally {
            // The original handler is restored even if an assertion fails, so later tests see it.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
