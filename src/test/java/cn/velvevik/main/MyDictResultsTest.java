/*
 * Robolectric tests that write two small dictionary files into a temporary folder, start the app's
 * dictionary load on them, and then drive the loaded MyDict through search, list binding, result
 * rows, menus, speech and lock mode. The setup method runs before each test and rebuilds
 * everything, so every test starts from the same two loaded dictionaries and a fresh group
 * ListView. Results are read back through the adapters' views, Robolectric shadows of WebView,
 * AlertDialog, Toast and the main looper, and the system clipboard.
 */
package cn.velvevik.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.mitetro.lib.MdxWriter;
import cn.mitetro.lib.PreferredNameComparator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

/**
 * MyDict's results as the screens bind them: the load thread, the group list, the index list, the
 * result rows, the word and dictionary menus, speech and lock mode. The package path is a zip
 * without the hidden entries, so the dictionaries load and the stores stay null (tamper check).
 */
@RunWith(RobolectricTestRunner.class)
public class MyDictResultsTest {

    /**
     * Each test gets its own Dicts and data folders, deleted afterwards, so files from one test
     * never feed the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private MyDict dict;
    private ListView groupList;

    @Before
    public void load() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File dicts = tmp.newFolder("Dicts");
        // After the file, writeMdx takes word and definition pairs: a.mdx gets three entries and
        // b.mdx two, and "apple" and "Apple" differ only in case, which the grouping test relies
        // on.
        MdxWriter.writeMdx(new File(dicts, "a.mdx"), "apple", "a fruit", "apply", "to ask", "banana", "yellow");
        MdxWriter.writeMdx(new File(dicts, "b.mdx"), "Apple", "a tree", "berry", "small");
        Launcher.useDictionaryFolder(app, dicts, tmp.newFolder("data"));
        MainApp.getInstance().startDictLoad(app);
        // Blocks until the load thread started on the previous line is done; without it the
        // asserts could see a half-loaded dictionary.
        Launcher.awaitReady();
        dict = MainApp.getDict();
        groupList = new ListView(app);
        // Binding the list here gives bindGroupAdapter a view to fill in every test.
        dict.setContentListView(groupList);
    }

    /**
     * Builds the view for position i from the group list's current adapter, with no recycled view,
     * and returns the text of the child with the given id: text1 holds the word and text2 the
     * dictionary name.
     */
    private String row(int i, int id) {
        View v = groupList.getAdapter().getView(i, null, groupList);
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void loadThreadLoadsTheFolderAndTheCheckLeavesTheStoresNull() {
        assertTrue(dict.isReady());
        assertEquals(2, dict.getDictCount());
        // The result rows use this URL as the WebView base URL, which the row test compares
        // against.
        assertEquals("file://" + dict.getDictManager().getTempDir(), MainApp.tempDirUrl);
        assertNull(dict.getHistoryStore());
        assertNull(dict.getFavoritesStore());
    }

    @Test
    public void searchFillsTheGroupListUnsortedBehindTheCheck() {
        // The sort reads configTable[18]; its NPE is caught, so each dictionary's hits stay apart.
        assertEquals(3, dict.search("app", 10, false));
        // "app" with a limit of 10 matches apple and apply in a and Apple in b, so 3 hits;
        // unsorted, they keep dictionary order, which puts b's Apple last at row 2.
        assertTrue(dict.bindGroupAdapter(0));
        assertEquals(View.VISIBLE, groupList.getVisibility());
        assertEquals(3, groupList.getAdapter().getCount());
        assertEquals("apple", row(0, android.R.id.text1));
        assertEquals("a", row(0, android.R.id.text2));
        assertEquals("Apple", row(2, android.R.id.text1));
        assertEquals("b", row(2, android.R.id.text2));
    }

    @Test
    public void groupingRules() {
        dict.search("app", 10, false);
        // The app's own sort, which the check skipped: case-insensitive, equal words join a group.
        PreferredNameComparator sorter = new PreferredNameComparator();
        sorter.setPreferredName("apply");
        // With "apply" preferred it sorts first, and apple and Apple compare equal ignoring case,
        // so 3 hits become 2 groups; "a(2)" shows the first dictionary and the group's entry
        // count.
        Collections.sort(dict.resultList, sorter);
        dict.bindGroupAdapter(0);
        GroupAdapter adapter = (GroupAdapter) groupList.getAdapter();
        assertEquals(2, adapter.getCount());
        assertEquals("apply", row(0, android.R.id.text1));
        assertEquals("apple", row(1, android.R.id.text1));
        assertEquals("a(2)", row(1, android.R.id.text2));
        // Same index: the adapter is kept and refilled; another index: a new one.
        dict.search("ban", 10, false);
        dict.bindGroupAdapter(0);
        assertSame(adapter, groupList.getAdapter());
        // The kept adapter now holds only banana, the single hit for "ban".
        assertEquals(1, adapter.getCount());
        dict.bindGroupAdapter(1);
        assertNotSame(adapter, groupList.getAdapter());
        // A further wildcard match is a group of its own.
        dict.addSearchResult((PreferredNameComparator) dict.resultList.get(0), false, 1);
        assertEquals(2, groupList.getAdapter().getCount());
        // Nothing found hides the list.
        dict.search("zzz", 10, false);
        // "zzz" matches nothing, so the bind reports false.
        assertFalse(dict.bindGroupAdapter(1));
        assertEquals(View.GONE, groupList.getVisibility());
    }

    @Test
    public void indexListStopsAtTheCheckAndHoldsTheWholeIndexBehindIt() {
        ListView wordList = new ListView(app);
        dict.setWordListView(wordList);
        try {
            // This call is expected to throw a NullPointerException, so the test builds the same
            // adapter directly below.
            dict.bindResultAdapter(0);
            fail("configTable[2]");
        } catch (NullPointerException expected) {
        }
        // Adapter over dictionary 0, named "a", starting at position 0; its three items are
        // a.mdx's words in order apple, apply, banana.
        ResultAdapter adapter = new ResultAdapter(dict, app, dict.getDictManager().getDict(0), "a", 0);
        wordList.setAdapter(adapter);
        assertEquals(3, adapter.getCount());
        assertEquals("apply", ((TextView) adapter.getView(1, null, wordList)).getText().toString());
        assertEquals("banana", adapter.getItem(2));
    }

    @Test
    public void rowsLoadInTurnAndTheirHeaderOpensTheWordMenu() {
        // The last argument marks the first row; only a row built with false gets a positive top
        // margin, as the next assert checks.
        ResultRowView first = new ResultRowView(app, dict, null, null, true);
        ResultRowView second = new ResultRowView(app, dict, null, null, false);
        assertTrue(((LinearLayout.LayoutParams) second.getLayoutParams()).topMargin > 0);
        first.setTitle("apple - a", 0);
        first.setColor(0xff00ff00, 0);
        first.setHeaderVisibility(View.GONE);
        assertEquals(View.GONE, first.getHeaderView().getVisibility());
        first.loadContent("<b>a fruit</b>", 0, true);
        second.loadContent("<b>a tree</b>", 0, false);
        // The second row's content was handed over before linking, yet its WebView stays empty
        // until the first row's page finishes, so rows load one after another.
        first.setNextRow(second);
        assertEquals("<b>a fruit</b>", shadowOf(first.getWebView()).getLastLoadDataWithBaseURL().data);
        assertEquals(MainApp.tempDirUrl, shadowOf(first.getWebView()).getLastLoadDataWithBaseURL().baseUrl);
        assertNull(shadowOf(second.getWebView()).getLastLoadDataWithBaseURL());
        // Finishing the first row's page is what triggers the next row's pending content to load.
        shadowOf(first.getWebView()).getWebViewClient().onPageFinished(first.getWebView(), "");
        assertEquals("<b>a tree</b>", shadowOf(second.getWebView()).getLastLoadDataWithBaseURL().data);

        // An anchor link asks the page for the anchor's position; other links load as usual.
        WebView web = first.getWebView();
        // %23 decodes to '#', so the anchor name passed to the page's getPosY script is "top".
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "entry://%23top"));
        assertEquals("javascript:getPosY('top')", shadowOf(web).getLastLoadedUrl());
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://x/"));
        // A sound the shown entries never referred to is neither extracted nor played.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sound://a.spx"));

        dict.setContext(app);
        // The menu title is the word alone, without the " - a" suffix that was given to setTitle.
        first.getHeaderView().performLongClick();
        ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("apple", menu.getTitle().toString());
        assertEquals("Copy", menu.getItems()[3].toString());
    }

    @Test
    public void wordMenuCopiesAndStopsAtTheNullStores() {
        dict.setContext(app);
        // Item 3 is Copy, as the menu test showed, so the clipboard ends up holding the word.
        new WordMenuListener(dict, "apple").onClick(new AlertDialog.Builder(app).create(), 3);
        ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("apple", clip.getText().toString());
        try {
            // Item 2 reaches the favorites store, which setup left null, so a NullPointerException
            // is expected.
            new WordMenuListener(dict, "apple").onClick(new AlertDialog.Builder(app).create(), 2);
            fail("favoritesStore");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void dictionaryChoiceListsTheGroupAndStopsAtTheCheck() {
        dict.setContext(app);
        dict.search("app", 10, false);
        Collections.sort(dict.resultList, new PreferredNameComparator());
        dict.bindGroupAdapter(0);
        // Group 0 holds apple from a and Apple from b, so the choice dialog lists one item per
        // dictionary, two in all.
        dict.showGroupChoices(0);
        ShadowAlertDialog choice = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, choice.getItems().length);
        LinearLayout content = new LinearLayout(app);
        for (int i = 0; i < 3; i++) {
            content.addView(new LinearLayout(app));
        }
        // Three child layouts give the bound content something to scroll to once a choice is
        // clicked.
        dict.bindScrollView(new FastScrollView(app, null), content);
        try {
            choice.clickOnItem(1);
            fail("configTable[47]");
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void failedSpeechStartTurnsSpeechOff() {
        dict.setSpeechEnabled(app, true);
        // Reporting ERROR to the init listener drops the engine, and speak then returns false.
        shadowOf(dict.textToSpeech).getOnInitListener().onInit(TextToSpeech.ERROR);
        assertNull(dict.textToSpeech);
        assertFalse(dict.speak("apple", false));
    }

    @Test
    public void lockModeScrollsTheResultOnItsOwn() throws Exception {
        dict.setContext(app);
        LinearLayout content = new LinearLayout(app);
        content.setOrientation(LinearLayout.VERTICAL);
        // Three 1000-pixel parts give 3000 pixels of content in an 800-pixel viewport, leaving
        // room to scroll.
        for (int i = 0; i < 3; i++) {
            LinearLayout part = new LinearLayout(app);
            part.setMinimumHeight(1000);
            content.addView(part);
        }
        FastScrollView scroll = new FastScrollView(app, null);
        scroll.addView(content);
        scroll.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 480, 800);
        dict.bindScrollView(scroll, content);
        dict.setLocked(true);
        assertEquals("Lock mode changed", ShadowToast.getTextOfLatestToast());
        assertTrue(dict.isLocked());
        // Real time has to pass before the main looper runs, so the scroll steps posted by lock
        // mode are due when it idles.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(scroll.getScrollY() > 0);
        dict.setLocked(false);
        Thread.sleep(150);
        ShadowLooper.idleMainLooper();
        // After unlocking, two readings 150 ms apart must match, which shows the automatic scroll
        // has stopped.
        int y = scroll.getScrollY();
        Thread.sleep(150);
        ShadowLooper.idleMainLooper();
        assertEquals(y, scroll.getScrollY());
    }
}
