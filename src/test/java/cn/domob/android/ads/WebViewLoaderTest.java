package cn.domob.android.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WebViewLoader's timeout: a page that is not finished in time is reported failed and stopped. */
@RunWith(RobolectricTestRunner.class)
public class WebViewLoaderTest {

    @Test
    public void loadThatTimesOutIsReportedAndStopped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AdWebView[] failed = new AdWebView[1];
        WebViewLoader loader = new WebViewLoader(activity, new AdCallback() {
            public void onSuccess(AdWebView view) { }
            public void onFailure(AdWebView view) { failed[0] = view; }
        });
        loader.timeout = 1;
        AdWebView web = new AdWebView(activity, null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        loader.load(web, "http://ad.example/x", null);
        // The timer posts the stop to the UI thread after reporting the failure.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
            Thread.sleep(10);
        assertSame(web, failed[0]);
        assertFalse("stopLoading is posted", shadowOf(Looper.getMainLooper()).isIdle());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
