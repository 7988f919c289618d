/*
 * Robolectric tests of the ad SDK's banner view and full-screen loader. The landing-page WebView
 * has the JavaScript bridge named "interface" and file access at the runner's default SDK level,
 * and has neither when SDK_INT is forced to 16. An APK served by a local HTTP server is saved
 * under the app's external files folder. A missing publisher id is left null without throwing. The
 * device id keeps the telephony id as its prefix across two loads.
 */
package com.calvidor.adsdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/** The Adwo SDK's jobs: the landing-page viewer and its downloads, the banner and full-screen setup. */
@RunWith(RobolectricTestRunner.class)
public class AdwoSdkTest {

    /**
     * A 32-character hex publisher id that passes to loadAd.
     */
    private static final String PID = "0123456789abcdef0123456789abcdef";

    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static AdBannerView banner(Activity a) {
        return new AdBannerView(a, 0, 0L, null, false, true, false);
    }

    @Test
    public void landingPageOffersBridgeAndFileAccessOnlyWhereThePlatformIsSafe() {
        Activity a = activity();
        AdBannerView view = banner(a);
        assertNotNull(shadowOf(view.webView).getJavascriptInterface("interface"));
        assertTrue(view.webView.getSettings().getAllowFileAccess());

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is a static final field, so it is overwritten through reflection. The finally
        // block puts the old value back even if the constructor throws, so later tests do not run
        // at level 16.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 16);
        try {
            view = banner(a);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNull(shadowOf(view.webView).getJavascriptInterface("interface"));
        assertFalse(view.webView.getSettings().getAllowFileAccess());
    }

    @Test
    public void apkIsDownloadedIntoTheAppsOwnFolder() throws Exception {
        byte[] apk = "PK-apk-bytes".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", x -> {
            // The response length is sent as the exact byte count, so the download ends after
            // these bytes.
            x.sendResponseHeaders(200, apk.length);
            x.getResponseBody().write(apk);
            x.close();
        });
        server.start();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            Activity a = activity();
            banner(a).downloadApk("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk", a);
            File file = new File(a.getExternalFilesDir(null), "adwo/app.apk");
            assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
            // The APK must not also be written to the root of external storage.
            assertFalse(new File(Environment.getExternalStorageDirectory(), "adwo/app.apk").exists());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void missingPublisherIdIsLoggedNotThrown() {
        // A bare Activity supplies no publisher id, so reading one gives null, and loadAd with
        // that null must return without throwing.
        AdRequestManager.setPublisherId(AdRequestManager.readPublisherId(activity()));
        assertNull(AdRequestManager.publisherId);
        FSAdUtil.getInstance().loadAd(activity(), null, false);
    }

    @Test
    public void deviceIdKeepsTheTelephonyIdOnEveryLoad() {
        Activity a = activity();
        shadowOf((TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        // Loading twice checks that a second load does not replace the id. The value must still
        // start with the set telephony id followed by '|'.
        FSAdUtil.getInstance().loadAd(a, PID, true);
        FSAdUtil.getInstance().loadAd(a, PID, true);
        assertTrue(((String) ReflectionHelpers.getStaticField(FSAdUtil.class, "deviceId")).startsWith("356938035643809|"));
    }
}
