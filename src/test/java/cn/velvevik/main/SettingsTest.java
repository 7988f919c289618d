package cn.velvevik.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;

import cn.mitetro.lib.ColorPickerDialog;
import cn.mitetro.lib.HistoryDatabase;
import cn.mitetro.lib.MdxWriter;
import cn.mitetro.lib.TitleView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The settings screen, the colour preference, backup / restore from the main screen, the crash report. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private File root;

    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
    }

    private MainActivity startMain() throws Exception {
        File dicts = tmp.newFolder("Dicts");
        MdxWriter.writeMdx(new File(dicts, "test.mdx"), "apple", "a fruit");
        Launcher.useDictionaryFolder(app, dicts, tmp.newFolder("data"));
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.awaitReady();
        return m;
    }

    private static <T> List<T> find(View v, Class<T> type) {
        List<T> found = new ArrayList<T>();
        if (type.isInstance(v))
            found.add(type.cast(v));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            found.addAll(find(((ViewGroup) v).getChildAt(i), type));
        return found;
    }

    @Test
    public void settingsScreenHoldsEveryKeyWithTheReadersDefaults() throws Exception {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        String[] bools = { "FloatOne", "AutoIME", "AutoPaste", "Page_UpDown", "UnicodeIpa", "RunService", "FullScreen",
                "AutoSound", "TTS", "TrunPageByVolKey", "SearchOne" };
        String defaults = "FTTFTFFFFTF";
        for (int i = 0; i < bools.length; i++) {
            boolean def = defaults.charAt(i) == 'T';
            assertEquals(bools[i], def, ((CheckBoxPreference) s.findPreference(bools[i])).isChecked());
            assertEquals(bools[i], def, prefs.getBoolean(bools[i], !def));
        }
        String[] lists = { "LangTrans", "0", "LineHeight", "0", "FontSize", "0", "SearchSum", "30", "TtsLang", "0" };
        for (int i = 0; i < lists.length; i += 2) {
            ListPreference l = (ListPreference) s.findPreference(lists[i]);
            assertEquals(lists[i + 1], l.getValue());
            for (CharSequence v : l.getEntryValues())
                Integer.valueOf(v.toString());
            assertEquals(l.getEntries().length, l.getEntryValues().length);
        }
        assertTrue(s.findPreference("BackColor") instanceof ColorPreference);
        for (String dir : new String[] { "Sound_Dir", "Font_Dir", "Temp_Dir" })
            assertTrue(s.findPreference(dir) instanceof EditTextPreference);

        // a folder typed in the settings is where the dictionaries are looked for
        File dicts = tmp.newFolder("mine");
        MdxWriter.writeMdx(new File(dicts, "mine.mdx"), "apple", "a fruit");
        ((EditTextPreference) s.findPreference("Mdx_Dir")).setText(dicts.getPath());
        TitleView list = new TitleView();
        assertEquals(1, list.load(app));
        assertEquals("mine", list.getName(0));
    }

    @Test
    public void backgroundColourIsPickedPreviewedAndSavedAsBackColor() {
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ColorPreference pref = (ColorPreference) s.findPreference("BackColor");
        ListView list = s.getListView();
        int pos = 0;
        while (list.getAdapter().getItem(pos) != pref)
            pos++;
        View row = list.getAdapter().getView(pos, null, list);
        assertEquals(Color.WHITE, ((GradientDrawable) pref.preview.getBackground()).getColor().getDefaultColor());
        list.performItemClick(row, pos, pos);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof ColorPickerDialog);
        List<SeekBar> bars = find(d.getWindow().getDecorView(), SeekBar.class);
        assertEquals(255, bars.get(2).getProgress());
        bars.get(0).setProgress(0x12);
        bars.get(1).setProgress(0x34);
        bars.get(2).setProgress(0x56);
        find(d.getWindow().getDecorView(), Button.class).get(0).performClick();
        assertFalse(d.isShowing());
        assertEquals(0xFF123456, prefs.getInt("BackColor", 0));
        assertEquals(0xFF123456, ((GradientDrawable) pref.preview.getBackground()).getColor().getDefaultColor());
    }

    /** A main-menu item whose confirmation is accepted. */
    private static void menu(MainActivity m, int item) {
        m.onOptionsItemSelected(new RoboMenuItem(item));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private void awaitDialogClosed(ProgressDialog p) throws InterruptedException {
        for (int i = 0; i < 500 && p.isShowing(); i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void backupAndRestoreNeedANetworkThenTheWorkerClosesTheDialogWithTheResult() throws Exception {
        MainActivity m = startMain();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        menu(m, 14);
        assertEquals("No network connection", ShadowToast.getTextOfLatestToast());
        menu(m, 13);
        assertNull(m.progressDialog);

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        menu(m, 13);
        ProgressDialog p = m.progressDialog;
        assertTrue(p.isShowing());
        awaitDialogClosed(p);
        assertFalse(p.isShowing());
        // The stores are null behind the tamper check (the sourceDir comparison), so the export stops
        assertNull(m.dict.getHistoryStore());
        assertEquals("Backup failed", ShadowToast.getTextOfLatestToast());

        // from behind the check: with the stores MyDict would have opened
        for (String name : new String[] { "history", "favorites" }) {
            HistoryDatabase db = new HistoryDatabase(app, name);
            db.open();
            db.addKeyword(name + "-word");
            Field f = MyDict.class.getDeclaredField(name.equals("history") ? "historyStore" : "favoritesStore");
            f.setAccessible(true);
            f.set(m.dict, db);
        }
        menu(m, 13);
        awaitDialogClosed(m.progressDialog);
        assertEquals("Backup finished", ShadowToast.getTextOfLatestToast());
        String appDir = m.dict.getDictManager().getAppDir();
        assertEquals("history-word\r\n", new String(Files.readAllBytes(new File(appDir, "history.txt").toPath()), "UTF-8"));
        assertEquals("favorites-word\r\n", new String(Files.readAllBytes(new File(appDir, "favorites.txt").toPath()), "UTF-8"));
    }

    @Test
    public void crashReportIsInstalledAtStartWritesTheFileToastsAndHandsOn() throws Exception {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        final Throwable[] handedOn = new Throwable[1];
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                handedOn[0] = e;
            }
        });
        try {
            startMain();
            assertSame(CrashReporter.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
            RuntimeException boom = new RuntimeException("boom");
            CrashReporter.getInstance().uncaughtException(Thread.currentThread(), boom);
            assertSame(boom, handedOn[0]);
            String dump = new String(Files.readAllBytes(new File(root, "bd_error.txt").toPath()), "UTF-8");
            assertTrue(dump, dump.startsWith("Class:cn.velvevik.main.SettingsTest -> File:SettingsTest.java -> Line:"));
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error\nFile：SettingsTest.java\nLine："));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }
}
