package cn.velvevik.main;

import android.content.Context;

/**
 * Loads the dictionaries off the UI thread. The context given is used when MyDict has none yet
 * (the suggestions provider asks before any screen has set one).
 */
final class DictLoadThread extends Thread {
    final MainApp app;
    private final Context context;

    DictLoadThread(MainApp app, Context context) {
        this.app = app;
        this.context = context;
    }

    public final void run() {
        MyDict dict = MainApp.getDict();
        if(dict.context == null) {
            dict.setContext(this.context);
        }
        dict.initialize();
    }
}
