/*
 * Exercises the floating lookup window as it is opened: by shared text, a query extra, the
 * clipboard at start, or the clipboard service. start builds the window and idles the main looper
 * until searchReady, keeping whatever stopped the startup lookup in stop; newIntent does the same
 * for a later intent. Because lookups throw partway, tests check the stack trace with
 * assertStopsIn and assert on the state set before the throw. The last tests query the suggestions
 * provider through a ContentResolver and call MyDict.normalizeWord directly.
 */
package cn.velvevik.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mitetro.lib.Dicts;
import cn.mitetro.lib.MdxWriter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The float window as other apps and the clipboard service start it, and the suggestions provider,
 * on a dictionary of apple, apply and banana. Each lookup stops at the tamper check
 * (MyDict.jumpToGroup reads configTable[69]); the tests check what was done up to there.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<FloatActivity> window;
    private FloatActivity a;
    /**
     * Set by start; null when nothing thrown during startup reached it.
     */
    private Throwable stop;

    @Before
    public void dictionaries() throws Exception {
        File dicts = tmp.newFolder("Dicts");
        // apple and apply share the prefix "app", so a search for it lists two words, and banana
        // alone matches "ban".
        MdxWriter.writeMdx(new File(dicts, "test.mdx"), "apple", "a fruit", "apply", "to ask", "banana", "yellow");
        Launcher.useDictionaryFolder(app, dicts, tmp.newFolder("data"));
        // Clears the library's static instance, so a test does not find the one left by an earlier
        // test.
        Dicts.instance = null;
    }

    /** Sets the window up and waits for the dictionaries and its startup lookup; stop is what stopped that. */
    private void start(Intent intent) throws Exception {
        // Built but not yet created, so a is available before setup runs.
        window = Robolectric.buildActivity(FloatActivity.class, intent);
        a = window.get();
        stop = null;
        // Up to 1000 rounds of 10 ms, about 10 s, for searchReady to be set.
        for (int i = 0; i < 1000 && !a.searchReady; i++) {
            try {
                // setup runs only in the first round; later rounds only run posted messages.
                if (i == 0) {
                    window.setup();
                }
                ShadowLooper.idleMainLooper();
            } catch (RuntimeException e) {
                // A throw is kept and the loop goes on, so stop holds the last one thrown.
                stop = e;
            }
            Thread.sleep(10);
        }
    }

    private static void assertStopsIn(String method, Throwable e) {
        // The method name followed by "(" matches a stack frame of that MyDict method only; the
        // full trace becomes the failure message.
        assertTrue(Log.getStackTraceString(e), Log.getStackTraceString(e).contains("MyDict." + method + "("));
    }

    /** Runs onNewIntent and returns what stopped it. */
    private Throwable newIntent(Intent intent) {
        try {
            // onNewIntent runs synchronously inside this call, so a throw from the lookup arrives
            // here.
            window.newIntent(intent);
            return null;
        } catch (RuntimeException e) {
            return e;
        }
    }

    private String text() {
        return a.searchInput.getText().toString();
    }

    /** The next activity started within the given time, or null. */
    private Intent started(long millis) throws InterruptedException {
        // Tries millis / 10 times, 10 ms apart; 1200 gives 120 tries, and the result is null if
        // nothing was started in that time.
        for (long i = 0; i < millis / 10; i++) {
            // getNextStartedActivity removes the intent it returns, so each start is seen by one
            // call only.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(10);
        }
        return null;
    }

    private ListView groups() {
        return (ListView) a.findViewById(R.id.float_list);
    }

    private void clip(String text) {
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).setText(text);
    }

    @Test
    public void sharedWordIsSearchedWithItsGroupsAndAdAtStartAndOnNewIntent() throws Exception {
        // The text after " —— " is cut off, leaving "app", which matches two words.
        start(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "app —— shared from a reader"));
        assertStopsIn("jumpToGroup", stop);
        assertEquals("app", text());
        assertEquals(2, groups().getAdapter().getCount());
        // The ad stand-in went into the header row, as a network is up.
        LinearLayout header = (LinearLayout) ((ViewGroup) a.findViewById(R.id.float_mainlauout)).getChildAt(0);
        assertTrue(a.adShown);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals(1, header.getChildCount());

        // EXTRA_QUERY is taken as it is; banana matches one word.
        assertStopsIn("jumpToGroup", newIntent(new Intent().putExtra("EXTRA_QUERY", "banana")));
        assertEquals("banana", text());
        assertEquals(1, groups().getAdapter().getCount());
    }

    @Test
    public void autoPasteLooksUpTheClipboardAndEmptiesIt() throws Exception {
        // The clipboard is filled before start, so the window takes its word from there.
        clip("apply");
        start(new Intent());
        assertStopsIn("jumpToGroup", stop);
        assertEquals("apply", text());
        clip("banana");
        assertStopsIn("jumpToGroup", newIntent(new Intent()));
        assertEquals("banana", text());
        // After taking the word, the window empties the clipboard.
        assertEquals("", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void serviceOpensTheWindowOnNewClipboardTextExceptWhileItIsOpen() throws Exception {
        // The service watches the clipboard only when RunService is on.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("RunService", true).commit();
        clip("old");
        // The service is created but not started through an intent.
        ServiceController<Dicts> service = Robolectric.buildService(Dicts.class).create();
        // The text already present when the service starts opens nothing within 1.2 s.
        assertNull(started(1200));
        clip("apple");
        Intent intent = started(5000);
        assertEquals(FloatActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("apple", intent.getStringExtra("EXTRA_QUERY"));
        // NEW_TASK is needed for an activity started from a service rather than from an activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The window is opened with the service's intent, so the next clip arrives while it is
        // open.
        start(intent);
        clip("banana");
        assertNull(started(1200));
        // Once the window is destroyed, the service opens it again for the next text.
        window.pause().stop().destroy();
        clip("cherry");
        assertEquals("cherry", started(5000).getStringExtra("EXTRA_QUERY"));
        service.destroy();
    }

    @Test
    public void typeAheadShowsGroupsAndTapEnterToggleClearPasteWork() throws Exception {
        start(new Intent());
        // With no text, no lookup ran at startup, so nothing stopped it.
        assertNull(stop);
        // Typing runs the type-ahead at once, with no key event needed.
        a.searchInput.setText("app");
        assertEquals(2, groups().getAdapter().getCount());
        // The rows' words and dictionary names stand out from the window's background.
        View row = groups().getAdapter().getView(0, null, groups());
        int back = ((ColorDrawable) a.findViewById(R.id.float_root).getBackground()).getColor();
        for (int id : new int[]{android.R.id.text1, android.R.id.text2}) {
            float text = Color.luminance(((TextView) row.findViewById(id)).getCurrentTextColor());
            // Contrast ratio (lighter + 0.05) / (darker + 0.05) of the two luminances; for example
            // white on black gives 1.05 / 0.05 = 21, and 4.5 is the minimum required here.
            float contrast = (Math.max(text, Color.luminance(back)) + 0.05F) / (Math.min(text, Color.luminance(back)) + 0.05F);
            assertTrue("contrast " + contrast, contrast >= 4.5F);
        }
        // The clear button shows while the box holds text.
        assertEquals(View.VISIBLE, a.clearButton.getVisibility());
        try {
            groups().performItemClick(null, 0, 0);
            fail();
        } catch (NullPointerException e) {
            assertStopsIn("selectEntryGroup", e);
        }
        // Enter and the toggle button look the word up; the stop is caught, so the list stays.
        assertTrue(a.searchInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        a.toggleButton.performClick();
        // viewMode 0 is the list pane, which stays because the lookup's throw was caught.
        assertEquals(0, a.viewMode);
        a.clearButton.performClick();
        assertEquals("", text());
        // Clearing the box hides the clear button again.
        assertEquals(View.GONE, a.clearButton.getVisibility());
        clip("banana");
        // A long click on the box pastes the clipboard; "banana" then lists one word.
        assertTrue(a.searchInput.performLongClick());
        assertEquals(1, groups().getAdapter().getCount());
    }

    @Test
    public void explanationCaretWordGoesToSearchBoxActionBoxClosesExpandOpensMain() throws Exception {
        start(new Intent());
        SelectEditText explain = (SelectEditText) a.findViewById(R.id.float_html);
        // The style block and the body tag are not shown, so the text shown is "say hello now",
        // starting at index 0.
        a.showExplanation("<style>b{}</style><body>say hello now", Color.WHITE, Color.BLACK);
        // viewMode 2 is the explanation pane.
        assertEquals(2, a.viewMode);
        assertEquals(View.VISIBLE, a.htmlScroll.getVisibility());
        // Index 6 lies inside "hello" (4 to 9), and the word there goes to the box.
        explain.setSelection(6);
        assertEquals("hello", text());
        // At 9, just after "hello", the word before the caret is taken.
        explain.setSelection(9);
        assertEquals("hello", text());
        // A selected range goes to the box as it is.
        explain.setSelection(0, 3);
        assertEquals("say", text());

        // On the result pane the toggle button opens the action box, whose button closes it.
        a.showResultView();
        FrameLayout popup = (FrameLayout) a.findViewById(R.id.float_popup);
        a.toggleButton.performClick();
        // The action box is added as a second child of float_popup, and its close button removes
        // it again.
        assertEquals(2, popup.getChildCount());
        popup.findViewById(R.id.geo_close).performClick();
        assertEquals(1, popup.getChildCount());

        a.findViewById(R.id.float_expand).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Expanding opens the main screen and closes the window.
        assertTrue(a.isFinishing());
    }

    @Test
    public void popupGeometryAndFullScreenComeFromTheExtras() throws Exception {
        start(new Intent().putExtra("EXTRA_HEIGHT", 300).putExtra("EXTRA_GRAVITY", Gravity.TOP)
                .putExtra("EXTRA_MARGIN_LEFT", 1).putExtra("EXTRA_MARGIN_RIGHT", 2)
                .putExtra("EXTRA_MARGIN_TOP", 3).putExtra("EXTRA_MARGIN_BOTTOM", 4).putExtra("EXTRA_FULLSCREEN", true));
        FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) a.findViewById(R.id.float_root).getLayoutParams();
        // All six values come from the extras: height 300, gravity TOP, then the margins 1, 2, 3
        // and 4 in left, right, top, bottom order.
        assertArrayEquals(new int[]{300, Gravity.TOP, 1, 2, 3, 4},
                new int[]{p.height, p.gravity, p.leftMargin, p.rightMargin, p.topMargin, p.bottomMargin});
        // With these extras the expand button is hidden and the window gets FLAG_FULLSCREEN.
        assertEquals(View.GONE, a.findViewById(R.id.float_expand).getVisibility());
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
    }

    @Test
    public void volumeKeysPageTheResultElseChangeVolumeAndBackGoesThroughHistory() throws Exception {
        start(new Intent());
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Starts the music stream at 5, so a one-step change can be seen.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        int volume = 5;
        // A null event is accepted; with no result shown, volume up changes the volume by one step
        // and is consumed.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Key up is not consumed in this case.
        assertFalse(a.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        // Nothing looked up yet: back closes the window.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());

        // A result taller than the pane: volume down pages it instead of changing the volume.
        a.showResultView();
        // Child 1 of float_mainlauout holds the result pane's content.
        LinearLayout rows = (LinearLayout) ((ViewGroup) a.findViewById(R.id.float_mainlauout)).getChildAt(1);
        rows.addView(new View(a), new LinearLayout.LayoutParams(100, 5000));
        // Runs the posted layout work, so the pane knows its content is taller.
        ShadowLooper.idleMainLooper();
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null));
        assertTrue(a.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, null));
        // The volume stays where volume up left it, because paging consumed both keys.
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // showResultView passed the check that empties the back stack, so back stops there.
        try {
            // The back stack is not empty here, so back goes on to popHistory, which throws.
            a.onKeyDown(KeyEvent.KEYCODE_BACK, null);
            fail();
        } catch (NullPointerException e) {
            assertStopsIn("popHistory", e);
        }
    }

    @Test
    public void suggestionsWaitForTheDictionariesAndGiveRowsUpToTheCheck() {
        ContentResolver resolver = app.getContentResolver();
        // The path segment after search_suggest_query/ is the typed text, and limit caps the
        // number of rows.
        String base = "content://cn.velvevik.bluedict.suggest/search_suggest_query/";
        Cursor c = resolver.query(Uri.parse(base + "ban?limit=5"), null, null, null, null);
        // The usual suggestion columns: text_1 is the word, text_2 the dictionary's name, and the
        // intent data the word handed back when the row is chosen.
        assertArrayEquals(new String[]{"_id", "suggest_text_1", "suggest_text_2", "suggest_intent_data"}, c.getColumnNames());
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The first row has _id "0"; test.mdx is named "test".
        assertArrayEquals(new String[]{"0", "banana", "test", "banana"},
                new String[]{c.getString(0), c.getString(1), c.getString(2), c.getString(3)});
        c.close();
        // A word with no match gives null rather than an empty cursor.
        assertNull(resolver.query(Uri.parse(base + "cherry"), null, null, null, null));
        // A second word needs fillCursor's count from configTable[74]: the query stops there.
        try {
            // "app" matches two words, apple and apply.
            resolver.query(Uri.parse(base + "app"), null, null, null, null);
            fail();
        } catch (NullPointerException e) {
            assertEquals("fillCursor", e.getStackTrace()[0].getMethodName());
        }
    }

    @Test
    public void shareSuffixesAreCutFromQueryAndTextOnly() throws Exception {
        start(new Intent());
        // Each pair is shared text, then the text expected in the box. Some tails are cut, even
        // when that leaves nothing; a tag at the start is kept; an iReader note keeps its quoted
        // word; a plain "iReader" stays.
        String[] cases = {"w #开卷有益发送# x", "w", " #开卷有益发送#", "", "w(UC浏览器)", "w", "(UC浏览器)word", "(UC浏览器)word",
            "a —— b", "a", "iReader note # \"apple\" more", "apple", "iReader", "iReader"};
        for (int i = 0; i < cases.length; i += 2) {
            newIntent(new Intent().putExtra(Intent.EXTRA_TEXT, cases[i]));
            assertEquals(cases[i + 1], text());
        }
        // HEADWORD is taken as it is, so the dash and what follows it stay.
        newIntent(new Intent().putExtra("HEADWORD", "a —— b"));
        assertEquals("a —— b", text());
        // ACTION_SEARCH reads the word from the intent's data URI.
        newIntent(new Intent(Intent.ACTION_SEARCH, Uri.parse("apple")));
        assertEquals("apple", text());
    }

    @Test
    public void viewModesSwitchPanesAndProgrammaticTextKeepsTheResult() throws Exception {
        start(new Intent());
        // A null explanation is accepted before switching to the result pane.
        a.showExplanation(null, Color.WHITE, Color.BLACK);
        a.showResultView();
        // viewMode 1 is the result pane.
        assertEquals(1, a.viewMode);
        assertEquals(View.VISIBLE, a.resultView.getVisibility());
        assertEquals(View.GONE, a.hintLayout.getVisibility());
        // Leaving the explanation unlinked it: caret moves no longer reach the search box.
        SelectEditText explain = (SelectEditText) a.findViewById(R.id.float_html);
        explain.setText("other words");
        explain.setSelection(2);
        assertEquals("", text());
        // setSearchText changes the box but keeps the result pane.
        a.setSearchText("apple");
        assertEquals("apple", text());
        assertEquals(1, a.viewMode);
        // Typing in the box goes back to mode 0 and the hint list.
        a.searchInput.setText("banana");
        assertEquals(0, a.viewMode);
        assertEquals(View.VISIBLE, a.hintLayout.getVisibility());
        assertEquals(View.GONE, a.resultView.getVisibility());
    }

    @Test
    public void normalizeWordTrimsAtMostThreeSeparatorsEachEnd() {
        // One space and two dots lead and two marks and a space trail, three or fewer at each end,
        // so all are removed.
        assertEquals("apple", MyDict.normalizeWord(" ..apple!! ", true));
        // Four dots lead, so only three are removed and one stays.
        assertEquals(".apple", MyDict.normalizeWord("....apple", true));
        assertEquals("apple", MyDict.normalizeWord("apple", true));
    }
}
