package cn.velvevik.main;

/**
 * Waits, polling every 100 ms, until the shared dictionary has loaded, then tells the main
 * screen's uiHandler.
 */
final class ReadyWaitThread extends Thread {
    final MainActivity activity;

    ReadyWaitThread(MainActivity activity) {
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
