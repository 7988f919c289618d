/*
 * Dismiss handler for the video dialog that only writes a debug log against the landing page; it
 * neither stops playback nor changes landing page state.
 */
package cn.domob.android.ads;

import android.content.DialogInterface;

/**
 * 视频对话框隐藏Listener
 */
final class VideoDismissListener implements DialogInterface.OnDismissListener {

    final VideoDownloadListener downloadListener;

    VideoDismissListener(VideoDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        LandingPageDialog.logger.debug(downloadListener.landingPage, "Video dialog dismissed.");
    }
}
