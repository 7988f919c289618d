package cn.velvevik.main;

import android.os.Handler;
import android.os.Message;

/**
 * Receives ProgressTickerThread's messages for the retry dialog: arg1 0 and 1 (arg2 seconds gone)
 * count down the 3 seconds in its text, arg1 2 retries.
 */
final class TickerHandler extends Handler {
    final MainActivity activity;

    TickerHandler(MainActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        // The dialog is gone once a button retried, so later ticks do nothing.
        if (this.activity.retryDialog == null) {
            return;
        }
        if (msg.arg1 == 2) {
            MainActivity.retryLoad(this.activity);
        } else {
            int left = msg.arg1 == 0 ? 3 : 3 - msg.arg2;
            this.activity.retryDialog.setMessage(this.activity.getString(R.string.main_no_dict, left));
        }
    }
}
