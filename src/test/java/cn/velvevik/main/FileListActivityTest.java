/*
 * Drives the dictionary manager through Robolectric as a user reaches it. start writes .mdx files
 * into emulated external storage and points the app's settings there. It then opens MainActivity,
 * follows its menu item 15 to the intent it started, and builds the manager from that intent. The
 * helpers read rows through the activity's own adapter and items list, open its icon-grid menu,
 * and press buttons or rows on the latest alert dialog. Some tests hand the manager's result back
 * to MainActivity by hand, because Robolectric does not carry results between activities, and then
 * check what the main screen did with it.
 */
package cn.velvevik.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The dictionary manager as the main screen opens it, on dictionaries in the default folder. */
@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {
    /**
     * A fresh folder per test holds the data, sound, font and temp folders, so nothing one test
     * writes there is seen by the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by start to the emulated external storage directory; a test can write extra files there
     * that the dictionary folder does not hold.
     */
    private File root;
    private ActivityController<FileListActivity> controller;
    /**
     * Kept so a test can hand the manager's result back to the screen that asked for it.
     */
    private MainActivity main;
    /**
     * The intent the main screen started the manager with; the manager is built from it, and
     * receiveResult on main needs this same object.
     */
    private Intent request;

    /** Writes the dictionaries ("alpha" has an empty Description), opens the manager from the main menu. */
    private FileListActivity start(String... names) throws Exception {
        // The storage is marked mounted before its directory is asked for, since the default
        // dictionary folder lies under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        File dicts = new File(root, "BlueDict/Dicts");
        // mkdirs leaves an existing folder as it is, so start may run with a folder already
        // present.
        dicts.mkdirs();
        for (String n : names)
            write(new File(dicts, n + ".mdx"));
        // The settings are written before MainActivity is built, so the app's startup reads this
        // folder.
        Launcher.useDictionaryFolder(app, dicts, tmp.newFolder("data"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to about 10 s for the load thread, so the menu item acts on loaded
        // dictionaries.
        Launcher.awaitReady();
        main.onOptionsItemSelected(new RoboMenuItem(15));
        ShadowActivity.IntentForResult next;
        // Drains every intent started for a result and keeps the last one, so request is the
        // manager's intent even if something else was started first.
        while ((next = shadowOf(main).getNextStartedActivityForResult()) != null)
            request = next.intent;
        // setup runs create, start and resume, so the list is filled before the test sees it.
        controller = Robolectric.buildActivity(FileListActivity.class, request).setup();
        return controller.get();
    }

    private static void write(File f) throws Exception {
        // Only names starting with alpha get an empty Description header, so the other
        // dictionaries take the other path of the info page; every file holds the two words apple
        // and pear.
        MdxWriter.writeMdx(f, f.getName().startsWith("alpha") ? "Description=\"\"" : "", 10, "apple", "a fruit", "pear", "b fruit");
    }

    private static ViewGroup row(FileListActivity a, int i) {
        // A new row is made from the adapter with no view to reuse; children are used by index: 0
        // check box, 1 colour swatch, 2 name, 3 move up, 4 move down.
        return (ViewGroup) a.adapter.getView(i, null, a.getListView());
    }

    private static void tap(FileListActivity a, int row, int child) {
        // Each call builds a new row, so no row made before a change is reused after it.
        row(a, row).getChildAt(child).performClick();
    }

    private static List<String> names(FileListActivity a) {
        // Names in list order, which tests compare with earlier snapshots to see moves and
        // removals.
        List<String> n = new ArrayList<String>();
        for (Object e : a.items)
            n.add(((FileEntry) e).name);
        return n;
    }

    private static FileEntry entry(FileListActivity a, String name) {
        // A name that is not listed gives index -1, and get then throws.
        return (FileEntry) a.items.get(names(a).indexOf(name));
    }

    /** Opens the icon grid as the menu key does and taps an item. */
    private static void menu(FileListActivity a, int item) {
        // Grid positions used here: 0 adds files, 1 loads a label, 2 removes labels, 3 returns to
        // the main screen, 4 enables or disables all, 5 opens settings, 6 and 7 save the entries
        // under a label.
        a.onMenuOpened(0, null);
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.grid_view)).performItemClick(null, item, item);
    }

    private static AlertDialog alert() {
        // Robolectric clears this between tests, so it is null until the test shows an alert.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The dialog hands a button click on through the main looper. */
    private static void click(int button) {
        alert().getButton(button).performClick();
        // Without this idle, an assertion made right after would still see the state from before
        // the click.
        ShadowLooper.idleMainLooper();
    }

    private static void pick(int row) {
        // Rows count from 0 in the dialog's order; label lists here come out sorted by name.
        alert().getListView().performItemClick(null, row, row);
    }

    private void back(FileListActivity a) {
        // The manager consumes back: it closes the info page if that is open, otherwise it
        // finishes with a result.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
    }

    @Test
    public void emptyListOpensMenuAndAddsChosenDictionaries() throws Exception {
        // The folder holds no dictionaries, so the manager opens its menu grid by itself.
        FileListActivity a = start();
        // Written to the storage root, outside the dictionary folder and after the manager
        // started, so it can only be added through the file chooser.
        write(new File(root, "alpha.mdx"));
        boolean menuShown = false;
        // Only an IconGridDialog that is still showing counts.
        for (Dialog d : ShadowDialog.getShownDialogs())
            menuShown |= d instanceof IconGridDialog && d.isShowing();
        assertTrue(menuShown);
        // Grid item 0 starts the file chooser for a result.
        menu(a, 0);
        Intent chooser = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(OpenFileActivity.class.getName(), chooser.getComponent().getClassName());
        OpenFileActivity open = Robolectric.buildActivity(OpenFileActivity.class, chooser).setup().get();
        ListView list = (ListView) open.findViewById(R.id.list);
        int last = list.getCount() - 1; // files come after the folders
        // The last row is alpha.mdx, the only file this test writes to the root.
        list.performItemClick(null, last, last);
        assertTrue(open.isFinishing());
        // The chooser's result code and intent are handed to the manager by hand.
        shadowOf(a).receiveResult(chooser, shadowOf(open).getResultCode(), shadowOf(open).getResultIntent());
        assertEquals(Arrays.asList("alpha"), names(a));
        ViewGroup r = row(a, 0);
        // A new entry starts checked, takes the colour the manager holds for position 0, and shows
        // its name without the .mdx suffix.
        assertTrue(((CheckBox) r.getChildAt(0)).isChecked());
        assertEquals(a.dictManager.getColor(0), ((ColorDrawable) r.getChildAt(1).getBackground()).getColor());
        assertEquals("alpha", ((TextView) r.getChildAt(2)).getText().toString());
        assertEquals(new File(root, "alpha.mdx").getPath(), ((FileEntry) a.items.get(0)).path);
        // Adding only records the path; the dictionary is not opened while the manager is open.
        assertFalse(((FileEntry) a.items.get(0)).loaded);
        back(a);
        // Once the main screen gets the manager's result, it opens the new entry, which then reads
        // as loaded.
        shadowOf(main).receiveResult(request, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertTrue(((FileEntry) a.items.get(0)).loaded);
    }

    @Test
    public void enableDisableRemoveAndReorderWithinBounds() throws Exception {
        FileListActivity a = start("alpha", "beta", "gamma");
        // Item 4 offers both choices: the neutral button disabled every entry, and the positive
        // one enables them again.
        menu(a, 4);
        click(DialogInterface.BUTTON_NEUTRAL);
        for (Object e : a.items)
            assertTrue(((FileEntry) e).disabled);
        menu(a, 4);
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(((FileEntry) a.items.get(1)).disabled);
        // Clicking the check box flips disabled for that entry and clears initialLoad.
        tap(a, 1, 0);
        assertTrue(((FileEntry) a.items.get(1)).disabled);
        assertFalse(a.initialLoad);

        List<String> was = names(a);
        tap(a, 0, 4);
        tap(a, 0, 3); // up from the top and down from the bottom do nothing
        tap(a, 2, 4);
        // With was = [x, y, z], down from row 0 gave [y, x, z]; up from the top and down from the
        // bottom changed nothing.
        assertEquals(Arrays.asList(was.get(1), was.get(0), was.get(2)), names(a));
        tap(a, 2, 3);
        // Up from row 2 swaps the last two: [y, z, x].
        assertEquals(Arrays.asList(was.get(1), was.get(2), was.get(0)), names(a));
        // The reader of the moved entry takes its new row as its index: z, moved from 2 to 1,
        // reports 1.
        assertEquals(1, ((FileEntry) a.items.get(1)).reader.getIndex());
        // moveItem returns false when the target is the same row, or 4, which is past the end of
        // three rows.
        assertFalse(a.moveItem(1, 1));
        assertFalse(a.moveItem(0, 4));

        // A long click on the name asks before removing: the negative button keeps all three rows,
        // the positive one removes row 0, which is y.
        assertTrue(row(a, 0).getChildAt(2).performLongClick());
        click(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(3, a.items.size());
        row(a, 0).getChildAt(2).performLongClick();
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(was.get(2), was.get(0)), names(a));
    }

    @Test
    public void infoPageShowsTheHeaderAndStopsAtTheOffsetBaseForADescription() throws Exception {
        FileListActivity a = start("alpha", "beta");
        // Child 2, the name, opens the info page for that dictionary.
        tap(a, names(a).indexOf("alpha"), 2);
        assertTrue(a.webShown && a.webContainer.getVisibility() == View.VISIBLE);
        ShadowWebView.LoadDataWithBaseURL page = shadowOf(a.webView).getLastLoadDataWithBaseURL();
        // With an empty Description, the page is only the name, the encoding and the entry count
        // of 2 (apple and pear). Passing the page as the message shows it when the check fails.
        assertTrue(page.data, page.data.equals("Dictionary: alpha<br>Encoding: UTF-8<br>Entries: 2<br><br>"));
        // The base URL is the manager's temp folder, so relative links in the page resolve there.
        assertEquals("file://" + a.dictManager.getTempDir(), page.baseUrl);
        a.webContainer.findViewById(R.id.info_back).performClick();
        assertFalse(a.webShown || a.webContainer.getVisibility() == View.VISIBLE);
        tap(a, names(a).indexOf("alpha"), 2);
        // Back closes the open info page and leaves the activity running.
        back(a);
        assertEquals(View.GONE, a.webContainer.getVisibility());
        assertFalse(a.isFinishing());

        // A Description goes through renderEntry, which writes from getOffsetBase() - 934
        try {
            tap(a, names(a).indexOf("beta"), 2);
            fail();
        } catch (ArrayIndexOutOfBoundsException e) {
            // The offset base is 0 here, so the write begins at index -934.
            assertEquals(0, MainApp.instance.getOffsetBase());
        }
    }

    @Test
    public void labelsAreSavedAddedToAppliedRemovedAndReadByTheMainScreen() throws Exception {
        FileListActivity a = start("alpha", "beta");
        // The entries are held so the test can set their disabled flags directly before saving and
        // read them after loading.
        FileEntry alpha = entry(a, "alpha"), beta = entry(a, "beta");
        menu(a, 1);
        // With no label saved, item 1 opens no dialog.
        assertNull(alert());
        // beta is off while "work" is saved, so that label records alpha on and beta off.
        beta.disabled = true;
        menu(a, 7); // no label yet: straight to the name input
        ((EditText) alert().findViewById(R.id.input_text)).setText("work");
        click(DialogInterface.BUTTON_POSITIVE);
        menu(a, 6);
        ((EditText) alert().findViewById(R.id.input_text)).setText("all");
        // beta is turned back on after the dialog opened but before OK, so "all" records both on.
        // The states are read when OK is pressed.
        beta.disabled = false;
        click(DialogInterface.BUTTON_POSITIVE);
        // The names come back sorted: "all" before "work".
        assertEquals(Arrays.asList("all", "work"), a.dictManager.store.getNames());
        menu(a, 1);
        // Row 1 is "work", so loading it turns beta off and alpha on.
        pick(1);
        assertTrue(beta.disabled && !alpha.disabled);

        alpha.disabled = true;
        beta.disabled = false;
        // Once labels exist, item 7 lists them first; row 1, "work", is chosen and OK pressed.
        menu(a, 7);
        pick(1);
        click(DialogInterface.BUTTON_POSITIVE);
        menu(a, 2);
        click(DialogInterface.BUTTON_POSITIVE); // nothing checked, nothing removed
        menu(a, 2);
        // Checking row 0, "all", and pressing OK removes it.
        pick(0);
        click(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("work"), a.dictManager.store.getNames());
        // A new GroupStore reads the stored labels back, so the removal was written out and is not
        // only held in memory.
        GroupStore saved = new GroupStore(app);
        saved.load();
        assertEquals(Arrays.asList("work"), saved.getNames());
        // With only one label left, index 1 does not exist and loadConfig returns false.
        assertFalse(saved.loadConfig(1, (ArrayList) a.items));

        // the main screen's label list applies the same store, then stops at bindResultAdapter (configTable[2])
        back(a);
        // The main screen gets the manager's result before its own label list is used.
        shadowOf(main).receiveResult(request, Activity.RESULT_OK, shadowOf(a).getResultIntent());
        main.onOptionsItemSelected(new RoboMenuItem(2));
        try {
            // Row 0 is now "work", the only label left.
            pick(0);
            fail();
        } catch (NullPointerException e) {
            assertEquals("bindResultAdapter", e.getStackTrace()[0].getMethodName());
        }
        assertFalse(alpha.disabled || beta.disabled);
        assertEquals("Label loaded", ShadowToast.getTextOfLatestToast());
        menu(a, 2);
        pick(0);
        click(DialogInterface.BUTTON_POSITIVE);
        // Removing the last label leaves getNames returning null, not an empty list.
        assertNull(a.dictManager.store.getNames());
    }

    @Test
    public void stateSurvivesARestartAndBackReturnsToTheMainScreen() throws Exception {
        FileListActivity a = start("alpha", "beta");
        List<String> was = names(a);
        // Moves the first entry down, then unchecks the entry now in row 0, which is the second
        // name of was.
        tap(a, 0, 4);
        tap(a, 0, 0);
        // The colour of row 0 before the restart, to compare with the manager loaded afterwards.
        int color = a.dictManager.getColor(0);
        menu(a, 5);
        // Settings are started without asking for a result.
        assertEquals(SettingsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Item 3 finishes with RESULT_OK and an intent naming MainActivity.
        menu(a, 3);
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(MainActivity.class.getName(), shadowOf(a).getResultIntent().getComponent().getClassName());
        controller.destroy();

        // A separate DictManager reads only what was stored, so the order, the colour and the
        // flags must have been saved.
        DictManager next = new DictManager();
        next.load(app);
        assertEquals(Arrays.asList(was.get(1), was.get(0)), Arrays.asList(next.getName(0), next.getName(1)));
        assertEquals(color, next.getColor(0));
        // Entry 0, the unchecked one, stays disabled, and entry 1 stays enabled.
        assertTrue(((FileEntry) next.entries.get(0)).disabled && !((FileEntry) next.entries.get(1)).disabled);
    }
}
