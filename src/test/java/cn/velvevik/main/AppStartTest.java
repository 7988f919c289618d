/*
 * Writes a three-word dictionary into a temporary folder and points the app at it through
 * Launcher. It then starts MainActivity as Android would and waits on Launcher.awaitReady before
 * reading the shared MainApp.dict, which must hold that one dictionary and answer a search.
 */
package cn.velvevik.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import cn.mitetro.lib.MdxWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The app starts as Android starts it and loads the dictionaries of the folder it is given. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void mainActivityLoadsAndSearchesTheDictionaryFolder() throws Exception {
        File dicts = tmp.newFolder("Dicts");
        MdxWriter.writeMdx(new File(dicts, "test.mdx"), "apple", "a fruit", "apply", "to ask", "banana", "yellow");
        // Must run before the activity is built, so that startup loads this folder.
        Launcher.useDictionaryFolder(RuntimeEnvironment.getApplication(), dicts, tmp.newFolder("data"));

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The counts below are read only after this wait returns.
        Launcher.awaitReady();

        assertTrue(activity.getApplication() instanceof MainApp);
        assertEquals(1, MainApp.dict.getDictCount());
        assertEquals("test", MainApp.dict.getDictManager().getName(0));
        // "app" matches apple and apply but not banana.
        assertEquals(2, MainApp.dict.search("app", 10, false));
    }
}
