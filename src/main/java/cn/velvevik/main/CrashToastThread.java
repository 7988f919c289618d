package cn.velvevik.main;

import android.os.Looper;
import android.widget.Toast;

final class CrashToastThread extends Thread {
    final CrashReporter reporter;
    private final String message;

    CrashToastThread(CrashReporter reporter, String message) {
        this.reporter = reporter;
        this.message = message;
    }

    /**
     * Toast needs a Looper on this thread; loop() keeps the thread alive while the toast shows.
     */
    public final void run() {
        Looper.prepare();
        Toast.makeText(this.reporter.context, this.message, Toast.LENGTH_LONG).show();
        Looper.loop();
    }
}
