package cn.velvevik.main;

import android.os.Handler;
import android.os.Message;

/** Runs on the UI thread once the dictionary is ready. */
final class ReadyHandler extends Handler {
    final MainActivity activity;

    ReadyHandler(MainActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        this.activity.onDictReady();
    }
}
