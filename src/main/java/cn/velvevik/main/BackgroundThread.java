package cn.velvevik.main;

/**
 * Runs while lock mode is on, sending a scroll tick to the scroll handler every 50 ms.
 * The first check waits one step, as setFullscreen sets fullscreenEnabled after starting it.
 */
final class BackgroundThread extends Thread {
    final MyDict dict;

    BackgroundThread(MyDict dict) {
        this.dict = dict;
    }

    public final void run() {
        do {
            try {
                sleep(50L);
            } catch (InterruptedException e) {
                return;
            }
            this.dict.scrollHandler.sendEmptyMessage(0);
        } while(this.dict.fullscreenEnabled);
    }
}
