package cn.velvevik.main;

import android.os.Handler;
import android.os.Message;

/**
 * Scrolls the locked result view one pixel for each tick of AutoScrollThread; ticks arriving after
 * unlocking do nothing.
 */
final class AutoScrollHandler extends Handler {
    final MyDict dict;

    AutoScrollHandler(MyDict dict) {
        this.dict = dict;
    }

    public final void handleMessage(Message msg) {
        if(this.dict.lockEnabled) {
            this.dict.scrollView.scrollBy(0, 1);
        }
    }
}
