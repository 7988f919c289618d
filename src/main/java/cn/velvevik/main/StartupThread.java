package cn.velvevik.main;

/**
 * Waits, polling every 100 ms, until the shared dictionary has loaded, then tells the window's
 * uiHandler, which runs the pending intent on the UI thread.
 */
final class StartupThread extends Thread {
    final FloatActivity activity;

    StartupThread(FloatActivity activity) {
        this.activity = activity;
    }

    public final void run() {
        while (!this.activity.dict.isReady()) {
            try {
                sleep(100L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        this.activity.uiHandler.sendEmptyMessage(0);
    }
}
