/*
 * Installs itself as the process-wide default handler for uncaught exceptions and keeps the
 * handler it replaced. On a crash it writes every stack frame's class, file and line to
 * bd_error.txt under the sdcard root. It then shows the top frame's file and line in a toast from
 * a separate CrashToastThread and waits three seconds before passing the exception to the earlier
 * handler. init must run before any crash, because the toast thread reads context from this
 * object.
 */
package cn.velvevik.main;

import android.content.Context;

import cn.mitetro.lib.DictManager;

import java.io.FileWriter;
import java.io.IOException;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    /**
     * Created on the first getInstance call; later calls return that same object.
     */
    private static CrashReporter instance;
    Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashReporter() {
    }

    public static CrashReporter getInstance() {
        if(instance == null) {
            instance = new CrashReporter();
        }

        return instance;
    }

    public final void init(Context context) {
        this.context = context;
        // The previous handler is saved before this object replaces it, so a crash can still reach
        // it afterwards.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public final void uncaughtException(Thread thread, Throwable throwable) {
        // Writing, toasting and handing off all run only when init captured a non-null previous
        // handler.
        if(this.defaultHandler != null) {
            StackTraceElement[] stackTrace = throwable.getStackTrace();
            String message = "Error\nFile：" + stackTrace[0].getFileName() + "\nLine：" + stackTrace[0].getLineNumber() + "\n\nError messages have been dumped into sdcard/bd_error.txt";
            String path = DictManager.getSdcardRoot() + "/bd_error.txt";

            // The writer is closed by try-with-resources; an IOException is printed, and the toast
            // and hand-off still follow.
            try (FileWriter writer = new FileWriter(path)) {
                String dump = "";

                for(int i = 0; i < stackTrace.length; ++i) {
                    dump = dump + "Class:" + stackTrace[i].getClassName() + " -> File:" + stackTrace[i].getFileName() + " -> Line:" + stackTrace[i].getLineNumber() + "\n";
                }

                writer.write(dump);
            } catch (IOException e) {
                e.printStackTrace();
            }

            CrashToastThread toastThread = new CrashToastThread(this, message);
            toastThread.start();

            // Give the toast time to show before the default handler kills the process
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // Passing the exception on last lets the earlier handler finish the crash after the
            // dump and the toast.
            this.defaultHandler.uncaughtException(thread, throwable);
        }

    }
}
