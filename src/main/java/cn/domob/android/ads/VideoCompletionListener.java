/*
 * Closes the full-screen video dialog that VideoDownloadListener built as soon as playback
 * completes, which then triggers VideoDismissListener's log entry.
 */
package cn.domob.android.ads;

import android.app.Dialog;
import android.media.MediaPlayer;

/**
 * 视频播放完成Listener。
 */
final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final VideoDownloadListener downloadListener;
    final Dialog dialog;

    VideoCompletionListener(VideoDownloadListener downloadListener, Dialog dialog) {
        this.downloadListener = downloadListener;
        this.dialog = dialog;
    }

    public final void onCompletion(MediaPlayer mp) {

        dialog.dismiss();
    }
}
