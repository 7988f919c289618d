package cn.velvevik.main;

import android.os.Handler;
import android.os.Message;

/**
 * Scrolls the locked result view one pixel for each tick of BackgroundThread; ticks arriving after
 * unlocking do nothing.
 */
final class UiHandler2 extends Handler {
    final MyDict dict;

    UiHandler2(MyDict dict) {
        this.dict = dict;
    }

    public final void handleMessage(Message msg) {
        if(this.dict.fullscreenEnabled) {
            this.dict.scrollView.scrollBy(0, 1);
        }
    }
}
