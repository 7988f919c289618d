/*
 * Checks that WebViewLoader, given a timeout of 1 and a page load, calls onFailure with the web
 * view and posts a StopLoadingTask to the UI thread.
 */
package cn.domob.android.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** WebViewLoader's timeout: a page that is not finished in time is reported failed and stopped. */
@RunWith(RobolectricTestRunner.class)
public class WebViewLoaderTest {

    /** What the timer hands to the UI thread through the activity's handler. */
    private static final List<Runnable> posted = new CopyOnWriteArrayList<Runnable>();

    @Test
    public void loadThatTimesOutIsReportedAndStopped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Swapping the activity's internal handler records the callback of every message sent
        // through it, which is how runnables posted to the UI thread are captured.
        ReflectionHelpers.setField(activity, "mHandler", new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                posted.add(msg.getCallback());
                return super.sendMessageAtTime(msg, uptimeMillis);
            }
        });
        final AdWebView[] failed = new AdWebView[1];
        WebViewLoader loader = new WebViewLoader(activity, new AdCallback() {
            public void onSuccess(AdWebView view) { }
            public void onFailure(AdWebView view) { failed[0] = view; }
        });
        // The timeout is set low so the load cannot finish before it fires.
        loader.timeout = 1;
        AdWebView web = new AdWebView(activity, null, 0);
        loader.load(web, "http://ad.example/x", null);
        // Waits up to 500 rounds of 10 ms for the first posted runnable before asserting.
        for (int i = 0; i < 500 && posted.isEmpty(); i++)
            Thread.sleep(10);
        assertSame(web, failed[0]);
        assertTrue("stopLoading is posted", !posted.isEmpty() && posted.get(0) instanceof StopLoadingTask);
        // Runs the posted tasks, including the stop, on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
