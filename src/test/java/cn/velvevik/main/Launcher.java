/*
 * Runs the app in Robolectric for a manual look at a real dictionary folder, and also supplies two
 * helpers to the other tests. useDictionaryFolder writes the folder settings the app reads at
 * startup, so it must run before MainApp loads or MainActivity is built. awaitReady then polls
 * MainApp.dict until it reports ready. start is a test only in form: without -Ddicts it prints how
 * to run and passes; otherwise it loads the folder, types the optional query, prints the
 * dictionaries and visible views, and renders the window to a PNG.
 */
package cn.velvevik.main;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric as Android would: MainApp from the manifest, then MainActivity,
 * with the dictionaries of the folder named by -Ddicts=FOLDER (optional -Dquery=WORD is typed into
 * the search box). Prints what the screen holds and writes a picture of it to target/screen.png.
 * Run: mvn test -Dtest=Launcher -Ddicts=/path/to/folder
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /** Does the host's part: the dictionary, data and temp folders in the settings. */
    static void useDictionaryFolder(Application app, File dicts, File data) {
        // Each path is stored with a trailing "/"; AudioLib, Fonts and tmp under data are not
        // created here.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("Mdx_Dir", dicts.getAbsolutePath() + "/")
                .putString("Sound_Dir", new File(data, "AudioLib").getAbsolutePath() + "/")
                .putString("Font_Dir", new File(data, "Fonts").getAbsolutePath() + "/")
                .putString("Temp_Dir", new File(data, "tmp").getAbsolutePath() + "/")
                .commit();
    }

    /** Waits for MainApp's load thread, running the main looper meanwhile. */
    static void awaitReady() throws InterruptedException {
        // Up to 1000 rounds of 10 ms, about 10 s. The loop ends early once MainApp.dict exists and
        // is ready; on timeout it just falls through without failing.
        for (int i = 0; i < 1000 && !(MainApp.dict != null && MainApp.dict.isReady()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        // One more idle runs messages the load thread posted just as it finished.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void start() throws Exception {
        String folder = System.getProperty("dicts");
        // Without the property there is nothing to load, so the test passes without doing
        // anything.
        if (folder == null) {
            System.out.println("Name a folder of .mdx/.mdd files: mvn test -Dtest=Launcher -Ddicts=FOLDER");
            return;
        }
        useDictionaryFolder(RuntimeEnvironment.getApplication(), new File(folder), new File("target/launcher"));
        // visible() attaches the window, so its views can be drawn below.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        awaitReady();
        String query = System.getProperty("query");
        if (query != null) {
            activity.searchBox.setText(query);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("Dictionaries loaded: " + MainApp.dict.getDictCount());
        // getDictManager is checked in every round, so a null manager prints no names.
        for (int i = 0; MainApp.dict.getDictManager() != null && i < MainApp.dict.getDictManager().getCount(); i++) {
            System.out.println("  " + MainApp.dict.getDictManager().getName(i));
        }
        View root = activity.getWindow().getDecorView();
        printVisible(root, "");
        // Measured and laid out at exactly 480 by 800 px, so the drawing has a size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // NATIVE graphics mode lets the draw write real pixels into this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream("target/screen.png");
        // PNG is lossless, so the quality value 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: target/screen.png");
    }

    /** Prints the texts and list rows that are shown. */
    private static void printVisible(View view, String indent) {
        // A view that is not shown is skipped with all its children, so only what is on screen is
        // printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            ListView list = (ListView) view;
            System.out.println(indent + "list of " + list.getAdapter().getCount() + " rows");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printVisible(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
