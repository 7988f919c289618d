/*
 * Drives DomobActivity through Robolectric, one test per screen type chosen by the ACTIVITY_TYPE
 * extra. Each test builds the activity with start and reads the dialog it shows from the shadow
 * registry. It then presses buttons through click and checks whether the activity is finishing,
 * what its web view loaded, or which intent it started for a result.
 */
package cn.domob.android.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** DomobActivity's screens, each started from its intent extras as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class DomobActivityTest {

    /**
     * Extras after the type are read as key and value pairs, so an odd count would index past the
     * end. setup() runs the lifecycle through resume, so the dialog exists on return.
     */
    private static DomobActivity start(int type, String... extras) {
        Intent intent = new Intent().putExtra(DomobActivity.ACTIVITY_TYPE, type);
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(DomobActivity.class, intent).setup().get();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs what the click posted, so finishing and started intents are
        // visible to the asserts that follow.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void noticeShowsMessageAndOkFinishes() {
        DomobActivity a = start(DomobActivity.TYPE_NOTICE, "msg", "Hello");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Hello", shadowOf(dialog).getMessage().toString());
        // Pressing the negative button is enough to finish the activity.
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void expandLoadsUrlOrContentAndDismissFinishes() {
        DomobActivity a = start(DomobActivity.TYPE_EXPAND, "ex_url", "http://ad.example/x");
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdWebView web = find(dialog);
        assertEquals("http://ad.example/x", shadowOf(web).getLastLoadedUrl());
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());

        // Inline content with a base URL wins over ex_url.
        start(DomobActivity.TYPE_EXPAND, "ex_url", "http://ad.example/x", "ex_base_url", "http://ad.example/",
                "ex_content", "<p>ad</p>");
        // With ex_content and ex_base_url both given, the web view gets loadDataWithBaseURL rather
        // than a URL load.
        web = find(ShadowDialog.getLatestDialog());
        assertEquals("http://ad.example/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
        assertEquals("<p>ad</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        // Neither a URL nor content: nothing to show.
        assertTrue(start(DomobActivity.TYPE_EXPAND, "ex_base_url", "http://ad.example/").isFinishing());
    }

    /**
     * Expects the dialog's content to hold a RelativeLayout whose first child is the AdWebView. A
     * change in that layout breaks the casts.
     */
    private static AdWebView find(Dialog dialog) {
        RelativeLayout root = (RelativeLayout) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return (AdWebView) root.getChildAt(0);
    }

    @Test
    public void downloadCancelAsksAndBothAnswersFinish() {
        DomobActivity a = start(DomobActivity.TYPE_DOWNLOADER, "appName", "Game", "appId", "42", "actType", "typeCancel");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is appName followed by a fixed text, so the asserted string depends on the
        // extra.
        assertEquals("Game正在下载是否取消?", shadowOf(dialog).getMessage().toString());
        assertEquals("42", a.appId);
        click(dialog, DialogInterface.BUTTON_NEGATIVE);
        assertTrue(a.isFinishing());

        a = start(DomobActivity.TYPE_DOWNLOADER, "appName", "Game", "appId", "42", "actType", "typeCancel");
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(a.isFinishing());

        // Another action type asks nothing.
        ShadowAlertDialog.reset();
        // The registry was cleared first; otherwise the earlier dialog would still be returned and
        // the null check could not pass.
        assertFalse(start(DomobActivity.TYPE_DOWNLOADER, "appName", "Game", "actType", "typeStart").isFinishing());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void uploadOffersCameraAndAlbum() throws Exception {
        for (Intent i : new Intent[] { new Intent("android.media.action.IMAGE_CAPTURE"),
                new Intent("android.intent.action.GET_CONTENT").setType("image/*") }) {
            // Registers an activity for both the camera and the gallery intents so the package
            // manager resolves them.
            ResolveInfo info = new ResolveInfo();
            info.activityInfo = new ActivityInfo();
            info.activityInfo.packageName = "picker";
            info.activityInfo.name = "Picker";
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(i, info);
        }
        DomobActivity a = start(DomobActivity.TYPE_UPLOAD_PIC);
        ShadowActivity sa = shadowOf(a);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.IntentForResult camera = sa.getNextStartedActivityForResult();
        // The camera is started for a result with request code 2345 and an output file named up in
        // the upload directory.
        assertEquals(2345, camera.requestCode);
        assertEquals(Uri.fromFile(new File(DomobActivity.uploadDirectory + "up")),
                camera.intent.getParcelableExtra("output"));

        // The picture is not sent anywhere here: the upload is reported as failed.
        sa.receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The toast may appear only after later work, so it is polled rather than read at once.
        awaitToast("照片上传失败");

        a = start(DomobActivity.TYPE_UPLOAD_PIC);
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(2346, album.requestCode);
        assertEquals("image/*", album.intent.getType());
        // Resetting the toasts keeps the failure toast from the camera run from satisfying the
        // next wait.
        ShadowToast.reset();
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        awaitToast("照片上传失败");

        // A successful upload closes the screen and removes the temporary picture.
        a.handler.sendEmptyMessage(1);
        // Message 1 on the activity's handler is the success path. Idling runs it before the
        // toast, finishing and directory checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("照片上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        assertFalse(new File(DomobActivity.uploadDirectory).exists());
    }

    /**
     * Waits up to 100 rounds of 20 ms, about two seconds, idling the main looper each round, then
     * asserts the text, so a missing toast fails rather than hangs.
     */
    private static void awaitToast(String text) throws InterruptedException {
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }
}
