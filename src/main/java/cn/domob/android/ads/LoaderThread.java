/*
 * Runs the given task's load method on a background thread once started.
 */
package cn.domob.android.ads;

final class LoaderThread extends Thread {
    final LoadTask task;

    LoaderThread(LoadTask task) {
        super();
        this.task = task;
    }

    @Override
    public final void run() {
        task.load();
    }
}
