/*
 * Logs a video playback error against the landing page and returns false, so MediaPlayer also
 * calls the completion listener, which dismisses the video dialog.
 */
package cn.domob.android.ads;

import android.media.MediaPlayer;

/**
 * 视频错误处理类。
 */
final class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final VideoDownloadListener downloadListener;

    VideoErrorListener(VideoDownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        LandingPageDialog.logger.error(downloadListener.landingPage, "Video play error.");
        return false;
    }
}
