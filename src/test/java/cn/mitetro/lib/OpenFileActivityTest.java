/*
 * Robolectric tests of OpenFileActivity over a mounted fake external storage. setUp makes root/d
 * with a sub folder, two .mdx files named in different cases, an .mdd and a .txt, and an empty
 * root/empty, then starts the activity full screen. Helpers read the adapter's rows as a type
 * digit plus a name, tap a row by name through the ListView and send menu ids. The tests check
 * listing, navigation, the check panel and the result returned.
 */
package cn.mitetro.lib;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The file chooser: what it lists, checking, select / select all / unselect all / cancel, Back. */
@RunWith(RobolectricTestRunner.class)
public class OpenFileActivityTest {
    private File root, dir;
    private OpenFileActivity a;

    @Before
    public void setUp() throws Exception {
        // Storage must read as mounted before the activity starts and lists it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = Environment.getExternalStorageDirectory();
        dir = new File(root, "d");
        new File(dir, "sub").mkdirs();
        new File(root, "empty").mkdirs();
        for (String n : new String[] { "b.mdx", "A.MDX", "c.mdd", "notes.txt" })
            new File(dir, n).createNewFile();
        a = Robolectric.buildActivity(OpenFileActivity.class, new Intent().putExtra("FullScreen", true)).setup().get();
    }

    /**
     * Row types seen here: 0 for the parent "..", 1 for a folder, 2 for a dictionary file.
     */
    private List<String> rows() {
        List<String> r = new ArrayList<String>();
        for (int i = 0; i < a.adapter.getCount(); i++)
            r.add(a.adapter.getEntry(i).type + a.adapter.getEntry(i).name);
        return r;
    }

    /**
     * Clicks the row with this name, passing no view and the position as id; an absent name clicks
     * nothing.
     */
    private void tap(String name) {
        ListView list = (ListView) a.findViewById(R.id.list);
        for (int i = 0; i < a.adapter.getCount(); i++)
            if (a.adapter.getEntry(i).name.equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
    }

    private void menu(int id) {
        a.onOptionsItemSelected(new RoboMenuItem(id));
    }

    @Test
    public void listsParentFoldersAndMdxFilesSortedAndKeepsAnUnlistableFolder() {
        assertEquals(root.getPath(), a.getTitle().toString());
        // The folder is deleted after the list was built, so its row stays, but opening it fails,
        // leaves currentDir at root and shows a toast.
        new File(root, "empty").delete();
        tap("empty");
        assertEquals(root.getPath(), a.currentDir.getPath());
        assertTrue(rows().contains("1empty"));
        assertEquals("This folder cannot be opened", ShadowToast.getTextOfLatestToast());
        tap("d");
        assertEquals(dir.getPath(), a.adapter.getBasePath());
        // Only the .mdx files, in either case, are listed after the parent and the folder; c.mdd
        // and notes.txt are left out.
        assertEquals(Arrays.asList("0..", "1sub", "2A.MDX", "2b.mdx"), rows());
        tap("..");
        assertEquals(root.getPath(), a.adapter.getBasePath());
        tap("d");
        tap("sub");
        // Back from sub goes up one level and is consumed, so the activity keeps running.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(dir.getPath(), a.currentDir.getPath());
        assertFalse(a.isFinishing());
    }

    @Test
    public void checkSelectAllUnselectCancelAndSelect() {
        tap("empty");
        // Menu 1 selects all; in a folder with no dictionaries it only shows a toast and leaves
        // the panel hidden. Menu 2 clears the selection and hides the panel.
        menu(1);
        assertEquals("No dictionary files here", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.panel.getVisibility());
        tap("..");
        tap("d");
        menu(1);
        assertEquals(View.VISIBLE, a.panel.getVisibility());
        assertEquals(Arrays.asList(dir + "/A.MDX", dir + "/b.mdx"), a.adapter.getSelectedPaths());
        menu(2);
        assertEquals(View.GONE, a.panel.getVisibility());
        assertTrue(a.adapter.getSelectedPaths().isEmpty());

        ListView list = (ListView) a.findViewById(R.id.list);
        ((CheckBox) ((ViewGroup) a.adapter.getView(3, null, list)).getChildAt(0)).performClick();
        assertEquals(View.VISIBLE, a.panel.getVisibility());
        a.findViewById(R.id.cancel).performClick();
        assertEquals(View.GONE, a.panel.getVisibility());
        assertTrue(a.adapter.getSelectedPaths().isEmpty());

        ((CheckBox) ((ViewGroup) a.adapter.getView(3, null, list)).getChildAt(0)).performClick();
        // Select finishes with RESULT_OK and the checked paths under "file".
        a.findViewById(R.id.select).performClick();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(Arrays.asList(dir + "/b.mdx"), shadowOf(a).getResultIntent().getStringArrayListExtra("file"));
    }
}
