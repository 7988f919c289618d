/*
 * Runs MainActivity under Robolectric on a temporary dictionary folder and goes through its menu
 * items, searches, keys and dialogs. start writes test.mdx when asked, builds the activity and
 * idles the main looper until searchReady. idle and await keep a RuntimeException thrown by a
 * posted message in stop, so background work such as the full-text and wildcard threads can be run
 * to the end and its throw read. run and menu turn a throw into a return value, and assertStopsIn
 * checks where it was thrown. Several tests set MyDict fields or push BackStackEntry objects
 * directly, using reflection for backStack, to reach code past the points where the app stops.
 */
package cn.velvevik.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.mitetro.lib.Dicts;
import cn.mitetro.lib.FileEntry;
import cn.mitetro.lib.MdxWriter;
import cn.mitetro.lib.PreferredNameComparator;
import cn.mitetro.lib.DictManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Stack;

/**
 * The main screen's jobs as a user starts them, on a dictionary of apple, apply and banana. Where a
 * job reaches the tamper check (configTable null, no history stores) the test checks where it stops
 * and, where it can, goes on from behind the check through the classes the gated code calls.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private File dicts;
    private File data;
    private MainActivity a;
    private MyDict dict;

    @Before
    public void dictionaries() throws Exception {
        dicts = tmp.newFolder("Dicts");
        data = tmp.newFolder("data");
        Launcher.useDictionaryFolder(app, dicts, data);
        // Clears the library's static instance, so each test builds its own.
        Dicts.instance = null;
    }

    private void start(boolean withDictionary) throws Exception {
        if (withDictionary) {
            // apple and banana mention "fruit", apply has "to ask", and "app" is a prefix of two
            // words.
            MdxWriter.writeMdx(new File(dicts, "test.mdx"), "apple", "a fruit", "apply", "to ask", "banana", "yellow fruit");
        }
        a = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Up to 1000 rounds of 10 ms, about 10 s, for searchReady.
        for (int i = 0; i < 1000 && !a.searchReady; i++) {
            idle();
            Thread.sleep(10);
        }
        // Taken after startup, so it is the MyDict that startup built.
        dict = a.dict;
    }

    /** Runs the main looper, keeping what stopped a message, if anything. */
    private Throwable stop;

    private void idle() {
        try {
            ShadowLooper.idleMainLooper();
        } catch (RuntimeException e) {
            // A throw is kept rather than failing the test at once; a later throw replaces an
            // earlier one.
            stop = e;
        }
    }

    /** Runs the looper until the thread has ended; returns the last stop and forgets it. */
    private Throwable await(Thread t) throws Exception {
        // Up to 3000 rounds of 5 ms, about 15 s; with a null thread there is no wait, only the
        // single idle after it.
        for (int i = 0; i < 3000 && t != null && t.isAlive(); i++) {
            idle();
            Thread.sleep(5);
        }
        // This idle runs the messages the thread posted as it ended.
        idle();
        Throwable e = stop;
        stop = null;
        return e;
    }

    private static Throwable run(Runnable r) {
        try {
            r.run();
            return null;
        } catch (RuntimeException e) {
            return e;
        }
    }

    private static void assertStopsIn(String where, Throwable e) {
        assertNotNull("no stop in " + where, e);
        // Frames print as Class.method(File:line), so "MyDict.loadEntryAt(" matches that method of
        // that class only.
        assertTrue(Log.getStackTraceString(e), Log.getStackTraceString(e).contains(where + "("));
    }

    private Throwable menu(int id) {
        // clickMenuItem goes through the activity's menu handling, as a tap on that item would.
        return run(() -> shadowOf(a).clickMenuItem(id));
    }

    private static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private String groupRow(int i) {
        View row = a.groupList.getAdapter().getView(i, null, a.groupList);
        // text1 is the word and text2 the dictionary's name, with "(n)" added when a group spans n
        // entries.
        return ((TextView) row.findViewById(android.R.id.text1)).getText() + "|" + ((TextView) row.findViewById(android.R.id.text2)).getText();
    }

    private Stack backStack() throws Exception {
        // backStack is private, so reflection is used to read it.
        Field f = MyDict.class.getDeclaredField("backStack");
        f.setAccessible(true);
        return (Stack) f.get(dict);
    }

    @Test
    public void typeAheadFillsTheGroupListAndInListModePositionsTheWordList() throws Exception {
        start(true);
        // bindResultAdapter stopped at configTable[2] (caught at start), so the group list is used.
        assertNull(a.wordList.getAdapter());
        // "app" lists apple and apply, both from the dictionary named test.
        a.searchBox.setText("app");
        assertEquals(View.VISIBLE, a.groupList.getVisibility());
        assertEquals(2, a.groupList.getAdapter().getCount());
        assertEquals("apple|test", groupRow(0));
        assertEquals("apply|test", groupRow(1));
        // With no match, the group list is hidden rather than shown empty.
        a.searchBox.setText("zzz");
        assertEquals(View.GONE, a.groupList.getVisibility());
        // List mode, from behind the check: the word list with the adapter bindResultAdapter makes.
        a.wordList.setAdapter(new ResultAdapter(dict, a, dict.getDictManager().getDict(0), "test", 0));
        // In list mode, typing moves the word list instead of filling groups.
        dict.setWordListVisible(true);
        a.searchBox.setText("ban");
        // "ban" is placed at banana, the third word, which is position 2 when counting from 0.
        assertEquals(2L, ((PreferredNameComparator) dict.resultList.get(0)).position);
        assertEquals(View.VISIBLE, a.wordList.getVisibility());
    }

    @Test
    public void browsingTheIndexOpensAnEntryUpToTheCheck() throws Exception {
        start(true);
        a.wordList.setAdapter(new ResultAdapter(dict, a, dict.getDictManager().getDict(0), "test", 0));
        assertEquals(3, a.wordList.getAdapter().getCount());
        // Tapping row 1, apply, records resultPos before loadEntryAt throws.
        assertStopsIn("MyDict.loadEntryAt", run(() -> a.wordList.performItemClick(null, 1, 1)));
        assertEquals(1, a.resultPos);
    }

    @Test
    public void choosingADictionaryAndLoadingALabel() throws Exception {
        MdxWriter.writeMdx(new File(dicts, "other.mdx"), "apricot", "a fruit");
        start(true);
        DictManager manager = dict.getDictManager();
        // The test does not fix the manager's order, so it looks up where "other" is; test is at 1
        // - other.
        int other = manager.getName(0).equals("other") ? 0 : 1;
        // Item 1 lists both dictionaries.
        assertNull(menu(1));
        assertEquals(2, dialog().getListView().getAdapter().getCount());
        // Choosing one makes it the active dictionary before the rebinding throws.
        assertStopsIn("MyDict.bindResultAdapter", run(() -> shadowOf(dialog()).clickOnItem(other)));
        assertEquals(other, manager.findActive());

        assertNull(menu(2));
        // Item 2 with no saved labels only shows a toast.
        assertEquals("No labels saved", ShadowToast.getTextOfLatestToast());
        FileEntry test = (FileEntry) manager.entries.get(1 - other);
        // The label is saved with test disabled, and test is then enabled again, so loading the
        // label must disable it once more.
        test.disabled = true;
        manager.store.addGroup("fruit", manager.entries);
        test.disabled = false;
        assertNull(menu(2));
        assertStopsIn("MyDict.bindResultAdapter", run(() -> shadowOf(dialog()).clickOnItem(0)));
        assertEquals("Label loaded", ShadowToast.getTextOfLatestToast());
        assertTrue(test.disabled);
        // Loading the label leaves the active dictionary as it was.
        assertEquals(other, manager.findActive());
    }

    private void askText(int menuId, String text, boolean checked) {
        // The dialog's view holds the text box as child 0 and, for some items, a check box as
        // child 1. After OK, the idle lets the started work begin.
        assertNull(menu(menuId));
        ViewGroup layout = (ViewGroup) shadowOf(dialog()).getView();
        ((EditText) layout.getChildAt(0)).setText(text);
        if (checked) {
            ((CheckBox) layout.getChildAt(1)).setChecked(true);
        }
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void fullTextSearchFindsEntriesGoesOnAndStops() throws Exception {
        start(true);
        // Item 3 runs a full-text search in a worker thread.
        askText(3, "fruit", false);
        // The hit (apple, entry 0) is shown through loadEntryAt, which stops at configTable[3].
        assertStopsIn("MyDict.loadEntryAt", await(a.fullTextTask));
        // The progress dialog closes once a hit is shown.
        assertNull(a.progressDialog);
        // The handler keeps the query and the index of the shown entry.
        assertEquals("fruit", a.fullTextHandler.getText());
        assertEquals(0, a.fullTextHandler.getIndex());
        // Forward searches again after the shown entry: banana (2) holds "fruit" too.
        a.historyForwardListener.onClick(null);
        assertStopsIn("MyDict.loadEntryAt", await(a.fullTextTask));
        assertEquals(2, a.fullTextHandler.getIndex());
        // Back goes to the earlier hit, 0, again through loadEntryAt.
        assertStopsIn("MyDict.loadEntryAt", run(() -> a.historyBackListener.onClick(null)));
        assertEquals(0, a.fullTextHandler.getIndex());
        // A new hit (apply, 1) found while stepped back goes last, and back steps from it.
        askText(3, "ask", false);
        assertStopsIn("MyDict.loadEntryAt", await(a.fullTextTask));
        assertEquals(1, a.fullTextHandler.getIndex());
        assertStopsIn("MyDict.loadEntryAt", run(() -> a.historyBackListener.onClick(null)));
        // Back from the new last hit, 1, goes to the hit before it in the list, which is 2.
        assertEquals(2, a.fullTextHandler.getIndex());
        // Closing the bar forgets the query.
        a.suggestCloseListener.onClick(null);
        assertNull(a.fullTextHandler.getText());

        askText(3, "zzz", false);
        // With no hit the worker ends without a throw and a toast reports it.
        assertNull(await(a.fullTextTask));
        assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
        // Stop: the worker is told to end and waited for, and the dialog closes.
        MainActivity.startFullTextSearch(a, "nothing here", 0);
        // The listener is called by hand with the open dialog, as a button press would.
        new StopFullTextDialogListener(a).onClick(a.progressDialog, 0);
        assertNull(a.fullTextTask);
        assertNull(a.progressDialog);
        // With a null thread this only idles, running whatever the stopped worker posted.
        await(null);
    }

    @Test
    public void wildcardSearchFillsTheGroupListAndStops() throws Exception {
        MdxWriter.writeMdx(new File(dicts, "other.mdx"), "apricot", "a fruit");
        start(true);
        // Searches only the dictionary named test, wherever it sits in the list.
        dict.getDictManager().setCurrentPos(dict.getDictManager().getName(0).equals("test") ? 0 : 1);
        // Full-width wildcards count as ASCII ones.
        askText(4, "ap？l＊", false);
        // The wildcard thread ends without a throw.
        assertNull(await(a.wildcardTask));
        // The box shows the pattern with ASCII wildcards.
        assertEquals("ap?l*", a.searchBox.getText().toString());
        // "ap?l*" matches apple and apply: "?" is one character and "*" any run of them.
        assertEquals(2, a.groupList.getAdapter().getCount());
        assertEquals("apple|test", groupRow(0));
        // The progress dialog stays open showing the count until its negative button is pressed.
        assertEquals("2 found", shadowOf(a.progressDialog).getMessage().toString());
        a.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(a.progressDialog);
        // Opening a group stops at configTable[29].
        assertStopsIn("MyDict.selectEntryGroup", run(() -> a.groupList.performItemClick(null, 0, 0)));

        askText(4, "*a*", true);
        assertNull(await(a.wildcardTask));
        // With the box ticked, "*a*" gives 4 rows: apple, apply and banana, plus apricot from
        // other, so every dictionary was searched.
        assertEquals(4, a.groupList.getAdapter().getCount());
        a.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        askText(4, "x*", false);
        assertNull(await(a.wildcardTask));
        // With nothing found, a toast shows and no progress dialog is left open.
        assertEquals("Nothing found", ShadowToast.getTextOfLatestToast());
        assertNull(a.progressDialog);
    }

    @Test
    public void historyAndFavouritesStopWithoutStoresAndPickFromBehind() throws Exception {
        start(true);
        // initialize's path compare threw before the stores were made.
        assertStopsIn("MainActivity.pickRecord", menu(5));
        // Favourites also throw for lack of a store.
        assertStopsIn("MyDict.toggleFavorite", run(() -> dict.toggleFavorite("banana")));
        // Item 8 clears history and throws in the same way.
        assertStopsIn("MyDict.clearHistory", menu(8));
        // From behind: a word picked from the list goes to the box and is searched.
        new ItemPickDialogListener(a, new ArrayList(Arrays.asList("banana"))).onClick(new AlertDialog.Builder(a).create(), 0);
        assertEquals("banana", a.searchBox.getText().toString());
        // The word was also searched, as the group list shows banana.
        assertEquals("banana|test", groupRow(0));
    }

    private static MotionEvent pinch(int action, float distance) {
        // Two pointers on y = 100 at x = 100 and 100 + distance, so the gap between them is
        // distance.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
        for (int i = 0; i < 2; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 100 + i * distance;
            coords[i].y = 100;
        }
        long now = SystemClock.uptimeMillis();
        // After the coordinates come metaState, buttonState, xPrecision, yPrecision, deviceId,
        // edgeFlags, source and flags; the precisions are 1 and the rest 0.
        return MotionEvent.obtain(now, now, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void styleLockPagesNextShakeAndPinch() throws Exception {
        // Page_UpDown makes the page buttons show.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Page_UpDown", true).commit();
        start(true);
        // Mode 1 shows the page pane with its buttons.
        a.switchMode(1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.main_pages).getVisibility());
        assertNull(menu(9));
        GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(cn.mitetro.lib.R.id.grid_view);
        // Grid item 1 picks style 1, which is stored under StyleIndex.
        grid.performItemClick(null, 1, 1);
        assertEquals(1, a.styleIndex);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app).getInt("StyleIndex", 0));
        assertEquals("Display style changed", ShadowToast.getTextOfLatestToast());

        // Item 10 toggles the lock: the first press disables the search box and the second enables
        // it.
        assertNull(menu(10));
        assertFalse(a.searchBox.isEnabled());
        assertEquals("Lock mode changed", ShadowToast.getTextOfLatestToast());
        assertNull(menu(10));
        assertTrue(a.searchBox.isEnabled());

        // Group mode with no group opened: next and previous stay in bounds and do nothing.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null));
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null));
        // nextIndex stays -1, meaning there is no next entry.
        assertEquals(-1, dict.nextIndex);
        a.findViewById(R.id.main_refresh).performClick();
        a.findViewById(R.id.main_page_down).performClick();
        a.findViewById(R.id.main_page_up).performClick();
        // With nothing shown, refresh and the page buttons leave the scroll at 0.
        assertEquals(0, a.scrollView.getScrollY());

        // Two fingers moving apart from 100 to 200 px double the zoom.
        a.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        a.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 200));
        assertEquals(200, a.zoomLevel);
        // Pointer up ends the pinch.
        a.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));

        // A shake in list mode asks for the next entry, which needs the word list's adapter.
        dict.setWordListVisible(true);
        ShakeDetector shake = new ShakeDetector(a);
        // The first reading is held, and after the 150 ms wait a jump on x from 1 to 30 counts as
        // a shake.
        shake.onSensorChanged(2, new float[]{1, 0, 0});
        Thread.sleep(150);
        assertStopsIn("MyDict.nextResult", run(() -> shake.onSensorChanged(2, new float[]{30, 0, 0})));

        // The list button goes back to the list: pageState 0, with the scroll view hidden.
        a.findViewById(R.id.main_list).performClick();
        assertEquals(0, a.pageState);
        assertEquals(View.GONE, a.scrollView.getVisibility());
    }

    @Test
    public void speechAndPronunciationFromMp3AndMdd() throws Exception {
        // TTS is turned on; TtsLang "2" gives Locale.US, as asserted below.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("TTS", true).putString("TtsLang", "2").commit();
        start(true);
        // recordHistory sets the current word, then stops at the missing history store.
        run(() -> dict.recordHistory("banana"));
        // Item 12 speaks the current word when there is no sound file for it.
        assertNull(menu(12));
        assertEquals("banana", shadowOf(dict.textToSpeech).getLastSpokenText());
        assertEquals(java.util.Locale.US, shadowOf(dict.textToSpeech).getCurrentLanguage());
        // A sound file of the word in the MP3 folder comes first (its suffix is hidden: none here).
        File mp3 = new File(dict.getDictManager().getMp3Dir(), "apple");
        mp3.getParentFile().mkdirs();
        mp3.createNewFile();
        // Robolectric's media player plays only sources registered here, with a duration of 100 ms
        // and no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                org.robolectric.shadows.util.DataSource.toDataSource(mp3.getPath()),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0));
        run(() -> dict.recordHistory("apple"));
        assertNull(menu(12));
        // The last spoken text is still banana, so apple was played from the file rather than
        // spoken.
        assertEquals("banana", shadowOf(dict.textToSpeech).getLastSpokenText());
    }

    @Test
    public void pronunciationFromAnMddStopsAtTheCheck() throws Exception {
        File audio = new File(data, "AudioLib");
        audio.mkdirs();
        // The .mdd holds one resource, under the key "\banana", in the sound folder.
        MdxWriter.writeMdd(new File(audio, "sound.mdd"), "\\banana", new byte[]{1, 2, 3});
        start(true);
        // recordHistory sets the current word, then stops at the missing history store.
        run(() -> dict.recordHistory("banana"));
        // Item 12 finds the word in the .mdd and throws while reading it.
        assertStopsIn("MyDict.readAudioEntry", menu(12));
    }

    @Test
    public void wordMenuGroupChoiceAndLinks() throws Exception {
        start(true);
        a.searchBox.setText("app");
        // A long click on group row 0, apple, lists its one entry.
        a.groupList.getOnItemLongClickListener().onItemLongClick(a.groupList, null, 0, 0);
        assertEquals(1, dialog().getListView().getAdapter().getCount());
        assertStopsIn("MyDict.resetView", run(() -> shadowOf(dialog()).clickOnItem(0)));

        MyDict.showWordMenu(dict, "banana");
        // Item 3 of the word menu copies the word to the clipboard.
        shadowOf(dialog()).clickOnItem(3);
        assertEquals("banana", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
        MyDict.showWordMenu(dict, "banana");
        // Item 0 looks the word up, and so does lookupAndOpen.
        assertStopsIn("MyDict.lookupWord", run(() -> shadowOf(dialog()).clickOnItem(0)));
        assertStopsIn("MyDict.lookupWord", run(() -> dict.lookupAndOpen("apply")));
    }

    @Test
    public void backKeyGoesThroughTheLookupHistoryThenTheList() throws Exception {
        start(true);
        a.switchMode(1);
        // Back from page mode returns to the list and is consumed.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(0, a.pageState);
        // From behind the check: entries lookupWord would have pushed.
        Stack stack = backStack();
        // apple, a list entry, is pushed first and apply, a detail entry, last, so apply is popped
        // first.
        for (boolean detail : new boolean[]{false, true}) {
            BackStackEntry entry = new BackStackEntry(dict);
            entry.query = detail ? "apply" : "apple";
            entry.detailView = detail;
            stack.push(entry);
        }
        // A detail entry puts its word in the box and records it, throwing in recordHistory; a
        // list entry looks its word up, throwing in lookupWord.
        assertStopsIn("MyDict.recordHistory", run(() -> a.onKeyDown(KeyEvent.KEYCODE_BACK, null)));
        assertEquals("apply", a.searchBox.getText().toString());
        assertStopsIn("MyDict.lookupWord", run(() -> a.onKeyDown(KeyEvent.KEYCODE_BACK, null)));
        assertEquals("apple", a.searchBox.getText().toString());
        assertTrue(stack.isEmpty());
        // With the stack empty, popHistory returns null.
        assertNull(dict.popHistory());
    }

    @Test
    public void withNoDictionaryTheRetryDialogCountsDownAndRetries() throws Exception {
        start(false);
        assertTrue(dict.getDictCount() <= 0);
        // The number shown is 1, 2 or 3, depending on how far the countdown has run.
        assertTrue(shadowOf(a.retryDialog).getMessage().toString().matches("No dictionary loaded. Retrying in [123] s."));
        // After 3 s the ticker retries; the folder is still empty, so the manager opens.
        Thread ticker = a.ticker;
        // Waits for the ticker thread to end; the retry then finds the folder empty and opens the
        // manager.
        await(ticker);
        assertNull(a.retryDialog);
        Intent manager = shadowOf(a).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), manager.getComponent().getClassName());

        // The retry button scans the folder again.
        MdxWriter.writeMdx(new File(dicts, "test.mdx"), "apple", "a fruit");
        // After onDictReady a retry dialog is shown again; its OK scans the folder, now holding
        // test.mdx, and clears the ticker and the dialog.
        a.onDictReady();
        a.retryDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(a.ticker == null && a.retryDialog == null);
        a.searchBox.setText("app");
        assertEquals("apple|test", groupRow(0));
    }

    @Test
    public void startupManagerSettingsAndExit() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("RunService", true).putBoolean("FullScreen", true).commit();
        start(true);
        // Startup installs a CrashReporter as the default handler and, with RunService on, starts
        // the service.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashReporter);
        assertEquals(Dicts.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        assertNull(menu(15));
        Intent manager = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(FileListActivity.class.getName(), manager.getComponent().getClassName());
        // The manager gets the full-screen setting and the current orientation as extras.
        assertTrue(manager.getBooleanExtra("FullScreen", false));
        assertEquals(app.getResources().getConfiguration().orientation, manager.getIntExtra("Orientation", 0));
        // Back from the manager: the dictionaries reopen (stopping, caught, at configTable[2]).
        a.searchBox.setText("app");
        // With position 0 current and "app" typed, the reopened dictionaries fill the group list
        // again with two rows.
        dict.getDictManager().setCurrentPos(0);
        shadowOf(a).receiveResult(manager, MainActivity.RESULT_OK, new Intent());
        assertEquals(2, a.groupList.getAdapter().getCount());

        assertNull(menu(16));
        Intent settings = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // Back from the settings: a new script mode reaches the dictionaries, the service starts.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("LangTrans", "1").commit();
        shadowOf(a).receiveResult(settings, MainActivity.RESULT_OK, new Intent());
        // LangTrans "1" becomes convert mode 1.
        assertEquals(1, dict.getDictManager().getConvertMode());
        // The service is started again after settings, since RunService is still on.
        assertEquals(Dicts.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        assertNull(menu(17));
        assertTrue(a.isFinishing());
        // Item 17 closes the dictionaries, finishes the activity and kills the process.
        assertNull(dict.getDictManager().getDict(0));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void wildcardPatterns() {
        // Case is ignored: "ap?l*" matches APPLE.
        assertTrue(WildcardSearchThread.matches("ap?l*", "APPLE"));
        assertTrue(WildcardSearchThread.matches("*na*", "banana"));
        assertTrue(WildcardSearchThread.matches("a*e", "apple"));
        // "*" matches the empty word, while "?" needs exactly one character.
        assertTrue(WildcardSearchThread.matches("*", ""));
        // Without a trailing "*" the whole word must match: "ap?l" covers only four of apple's
        // five letters.
        assertFalse(WildcardSearchThread.matches("ap?l", "apple"));
        assertFalse(WildcardSearchThread.matches("?", ""));
        assertFalse(WildcardSearchThread.matches("a*x", "apple"));
    }

    @Test
    public void groupingMergesNeighboursAndNextPreviousKeepToTheResults() throws Exception {
        start(true);
        // From behind the sort (configTable[18]): one word in two dictionaries, next to each other.
        String[] words = {"apple", "apple", "apply"};
        for (int i = 0; i < words.length; i++) {
            PreferredNameComparator r = new PreferredNameComparator();
            r.word = words[i];
            r.dictIndex = 0;
            dict.addSearchResult(r, i == 0, 0);
        }
        // Neighbouring equal words merge into one group: the two apple rows show as test(2).
        dict.bindGroupAdapter(0);
        assertEquals(2, a.groupList.getAdapter().getCount());
        assertEquals("apple|test(2)", groupRow(0));
        assertEquals("apply|test", groupRow(1));
        // Next needs 0 < nextIndex < size; previous needs the index before the current one.
        dict.nextIndex = 3;
        // 3 equals the size, so it is out of range.
        assertEquals(-1, dict.nextResult());
        dict.nextIndex = 0;
        // 0 is not above 0.
        assertEquals(-1, dict.nextResult());
        dict.currentIndex = 0;
        // There is nothing before index 0.
        assertEquals(-1, dict.previousResult());
        dict.currentIndex = 3;
        // currentIndex 3 passes the bounds check and throws past it.
        assertStopsIn("MyDict.previousResult", run(() -> dict.previousResult()));
        assertStopsIn("MyDict.nextResult", run(() -> { dict.nextIndex = 1; dict.nextResult(); }));
    }
}
