/*
 * Handles download requests from the landing page WebView. A URL whose extension is in
 * LandingPageDialog.videoSuffixes plays in a full-screen dialog with a VideoView and media
 * controls. Any other download goes to the landing page's listener when one is set. The error,
 * completion and dismiss listeners created here reach the landing page through this object.
 */
package cn.domob.android.ads;

import android.app.Dialog;
import android.graphics.Color;
import android.net.Uri;
import android.webkit.DownloadListener;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import java.util.Arrays;

/**
 * 处理视频广告跳出播放的类。
 */
final class VideoDownloadListener implements DownloadListener {

    final LandingPageDialog landingPage;

    VideoDownloadListener(LandingPageDialog landingPage) {
        this.landingPage = landingPage;
    }

    @Override
    public final void onDownloadStart(String
            url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

        String fileType = url.substring(url.lastIndexOf("."));
        LandingPageDialog.logger.info(landingPage, url + "----on Download start:" + fileType);

        if (Arrays.asList(LandingPageDialog.videoSuffixes).contains(fileType)) {
            // The dialog is created here so that VideoCompletionListener can close it when
            // playback ends.
            final Dialog dialog = new Dialog(landingPage.context, android.R.style.Theme_NoTitleBar_Fullscreen);
            dialog.setOnDismissListener(new VideoDismissListener(this));
            VideoView videoView = new VideoView(landingPage.context);
            videoView.setVideoURI(Uri.parse(url));
            videoView.setMediaController(new MediaController(landingPage.context));
            videoView.setOnErrorListener(new VideoErrorListener(this));
            videoView.setOnCompletionListener(new VideoCompletionListener(this, dialog));
            RelativeLayout layout = new RelativeLayout(landingPage.context);
            layout.setBackgroundColor(Color.BLACK);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(
                    RelativeLayout.CENTER_IN_PARENT);
            layout.addView(videoView, layoutParams);
            dialog.setContentView(layout);
            dialog.show();
            // Playback starts only after the dialog has been shown.
            videoView.start();
            videoView.requestFocus();
        } else if (landingPage.listener != null) {

            // A non-video download is dropped when no listener is set.
            landingPage.listener.onDownload(url, landingPage.adInfo);
            return;
        }
    }
}
