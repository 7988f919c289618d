package cn.velvevik.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mitetro.lib.FileEntry;
import cn.mitetro.lib.GroupStore;
import cn.mitetro.lib.IconGridDialog;
import cn.mitetro.lib.ItemInfo;
import cn.mitetro.lib.MdxWriter;
import cn.mitetro.lib.OpenFileActivity;
import cn.mitetro.lib.TitleView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dictionary manager as MainActivity starts it, on dictionaries in the default folder. */
@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private File root;
    private ActivityController<FileListActivity> controller;
    private MainActivity main;
    private Intent request;

    /** Writes the named dictionaries ("alpha" has an empty Description), starts the app, opens the manager from its menu. */
    private FileListActivity start(String... names) throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        File dicts = new File(root, "BlueDict/Dicts");
        dicts.mkdirs();
        for (String n : names)
            write(new File(dicts, n + ".mdx"));
        Launcher.useDictionaryFolder(app, dicts, tmp.newFolder("data"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Launcher.awaitReady();
        main.onOptionsItemSelected(new RoboMenuItem(15));
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(main).getNextStartedActivityForResult()) != null)
            request = next.intent;
        controller = Robolectric.buildActivity(FileListActivity.class, request).setup();
        return controller.get();
    }

    private static void write(File f) throws Exception {
        MdxWriter.writeMdx(f, f.getName().startsWith("alpha") ? "Description=\"\"" : "", 10, "apple", "a fruit", "pear", "b fruit");
    }

    private static ViewGroup row(FileListActivity a, int i) {
        return (ViewGroup) a.adapter.getView(i, null, a.getListView());
    }

    private static List<String> names(FileListActivity a) {
        List<String> n = new ArrayList<String>();
        for (Object e : a.items)
            n.add(((FileEntry) e).name);
        return n;
    }

    /** Opens the icon grid as the menu key does and taps an item. */
    private static void menu(FileListActivity a, int item) {
        a.onMenuOpened(0, null);
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_view);
        grid.performItemClick(null, item, item);
    }

    private static AlertDialog alert() {
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void emptyListOpensMenuAndAddsChosenDictionaries() throws Exception {
        FileListActivity a = start();
        File more = new File(root, "More");
        more.mkdirs();
        write(new File(more, "alpha.mdx"));
        assertTrue(ShadowDialog.getLatestDialog() instanceof IconGridDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        menu(a, 0);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(OpenFileActivity.class.getName(), chooser.getComponent().getClassName());
        assertTrue(chooser.hasExtra("FullScreen"));
        OpenFileActivity open = Robolectric.buildActivity(OpenFileActivity.class, chooser).setup().get();
        ListView list = (ListView) open.findViewById(R.id.list);
        for (String name : new String[] { "More/", "alpha.mdx" }) {
            int i = 0;
            while (!name.equals(((TextView) ((ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(name.endsWith("/") ? 0 : 1)).getText().toString()))
                i++;
            list.performItemClick(null, i, i);
        }
        assertTrue(open.isFinishing());
        shadowOf(a).receiveResult(chooser, shadowOf(open).getResultCode(), shadowOf(open).getResultIntent());
        assertEquals(Arrays.asList("alpha"), names(a));
        ViewGroup r = row(a, 0);
        assertTrue(((CheckBox) r.getChildAt(0)).isChecked());
        assertEquals(a.store.getColor(0), ((ColorDrawable) r.getChildAt(1).getBackground()).getColor());
        assertEquals("alpha", ((TextView) r.getChildAt(2)).getText().toString());
        assertEquals(new File(more, "alpha.mdx").getPath(), ((FileEntry) a.items.get(0)).path);
        assertFalse(((FileEntry) a.items.get(0)).expanded);
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(main).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertTrue(((FileEntry) a.items.get(0)).expanded);
        assertEquals(0, MainApp.dict.getDictManager().findActive());
    }

    @Test
    public void enableDisableRemoveAndReorder() throws Exception {
        FileListActivity a = start("alpha", "beta", "gamma");
        menu(a, 4);
        alert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        for (Object e : a.items)
            assertTrue(((FileEntry) e).selected);
        menu(a, 4);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(((FileEntry) a.items.get(1)).selected);
        ((CheckBox) row(a, 1).getChildAt(0)).performClick();
        assertTrue(((FileEntry) a.items.get(1)).selected);
        assertFalse(a.initialLoad);

        List<String> before = names(a);
        row(a, 0).getChildAt(4).performClick();
        assertEquals(Arrays.asList(before.get(1), before.get(0), before.get(2)), names(a));
        row(a, 0).getChildAt(3).performClick();
        row(a, 2).getChildAt(4).performClick();
        assertEquals(Arrays.asList(before.get(1), before.get(0), before.get(2)), names(a));
        row(a, 2).getChildAt(3).performClick();
        assertEquals(Arrays.asList(before.get(1), before.get(2), before.get(0)), names(a));
        assertEquals(1, ((FileEntry) a.items.get(1)).owner.getFlags());

        assertTrue(row(a, 0).getChildAt(2).performLongClick());
        alert().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(3, a.items.size());
        row(a, 0).getChildAt(2).performLongClick();
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList(before.get(2), before.get(0)), names(a));
        assertEquals(2, a.getListView().getAdapter().getCount());
    }

    @Test
    public void moveItemBounds() throws Exception {
        FileListActivity a = start("alpha", "beta");
        List<String> before = names(a);
        assertFalse(a.moveItem(0, -1));
        assertFalse(a.moveItem(1, 3));
        assertFalse(a.moveItem(1, 1));
        assertTrue(a.moveItem(0, 2));
        assertEquals(Arrays.asList(before.get(1), before.get(0)), names(a));
    }

    @Test
    public void infoPageShowsHeaderAndStopsAtTheOffsetBaseWithADescription() throws Exception {
        FileListActivity a = start("alpha", "beta");
        int alpha = names(a).indexOf("alpha"), beta = 1 - alpha;
        row(a, alpha).getChildAt(2).performClick();
        assertTrue(a.webShown);
        assertEquals(View.VISIBLE, a.webContainer.getVisibility());
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(a.webView).getLastLoadDataWithBaseURL();
        assertTrue(page.data.startsWith("Dictionary: alpha<br>Encoding: UTF-8<br>Entries: 2"));
        assertEquals("file://" + a.store.getTempDir(), page.baseUrl);
        a.webContainer.findViewById(R.id.info_back).performClick();
        assertEquals(View.GONE, a.webContainer.getVisibility());
        assertFalse(a.webShown);
        row(a, alpha).getChildAt(2).performClick();
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(View.GONE, a.webContainer.getVisibility());
        assertFalse(a.isFinishing());

        // A Description goes through renderEntry, which writes from getOffsetBase() - 934
        try {
            row(a, beta).getChildAt(2).performClick();
            fail();
        } catch (ArrayIndexOutOfBoundsException e) {
            assertEquals(0, MainApp.instance.getOffsetBase());
        }
        // behind it: the lookup showItemInfo makes for each collected resource, on an .mdd
        File mdd = new File(a.store.getTempDir(), "res.mdd");
        MdxWriter.writeMdd(mdd, "\\logo.png", new byte[] { 1, 2, 3 });
        cn.mitetro.lib.DictReader reader = new cn.mitetro.lib.DictReader();
        assertTrue(reader.load(mdd.getPath(), true, app));
        ItemInfo item = new ItemInfo();
        item.key = "logo.png";
        item.name = "logo.png";
        assertTrue(MainApp.dict.tryExtractEntry(reader, item));
        assertEquals(3, new File(a.store.getTempDir(), "logo.png").length());
    }

    @Test
    public void labelsSaveAddApplyAndRemove() throws Exception {
        FileListActivity a = start("alpha", "beta");
        int alpha = names(a).indexOf("alpha"), beta = 1 - alpha;
        menu(a, 1);
        assertFalse(alert() != null && alert().isShowing());
        ((FileEntry) a.items.get(beta)).selected = true;
        menu(a, 7);
        ((EditText) alert().findViewById(R.id.input_text)).setText("work");
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("work"), a.store.store.getNames());

        menu(a, 6);
        ((EditText) alert().findViewById(R.id.input_text)).setText("all");
        ((FileEntry) a.items.get(beta)).selected = false;
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("all", "work"), a.store.store.getNames());

        menu(a, 1);
        alert().getListView().performItemClick(null, 1, 1);
        assertTrue(((FileEntry) a.items.get(beta)).selected);
        assertFalse(((FileEntry) a.items.get(alpha)).selected);

        // add the enabled set (now beta) to "work", then apply it
        ((FileEntry) a.items.get(alpha)).selected = true;
        ((FileEntry) a.items.get(beta)).selected = false;
        menu(a, 7);
        alert().getListView().performItemClick(null, 1, 1);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        menu(a, 1);
        alert().getListView().performItemClick(null, 1, 1);
        assertFalse(((FileEntry) a.items.get(alpha)).selected);
        assertFalse(((FileEntry) a.items.get(beta)).selected);

        // the store persists in "Config" and reads back in a new TitleView, as the main screen's
        GroupStore saved = new GroupStore(app);
        saved.load();
        assertEquals(Arrays.asList("all", "work"), saved.getNames());
        ((FileEntry) a.items.get(beta)).selected = true;
        assertTrue(saved.loadConfig(0, (ArrayList) a.items));
        assertFalse(((FileEntry) a.items.get(beta)).selected);
        assertFalse(saved.loadConfig(2, (ArrayList) a.items));

        menu(a, 2);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(2, a.store.store.getNames().size());
        menu(a, 2);
        alert().getListView().performItemClick(null, 0, 0);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        menu(a, 2);
        alert().getListView().performItemClick(null, 0, 0);
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(a.store.store.getNames());
    }

    @Test
    public void stateSurvivesARestartAndBackReturnsToTheMainScreen() throws Exception {
        FileListActivity a = start("alpha", "beta");
        List<String> before = names(a);
        row(a, 0).getChildAt(4).performClick();
        ((CheckBox) row(a, 0).getChildAt(0)).performClick();
        int color = a.store.getColor(0);
        menu(a, 3);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getResultIntent().getComponent().getClassName());
        assertTrue(a.isFinishing());
        controller.destroy();

        TitleView next = new TitleView();
        next.load(app);
        assertEquals(2, next.getCount());
        assertEquals(before.get(1), next.getName(0));
        assertEquals(color, next.getColor(0));
        assertTrue(((FileEntry) next.entries.get(0)).selected);
        assertFalse(((FileEntry) next.entries.get(1)).selected);
    }
}
