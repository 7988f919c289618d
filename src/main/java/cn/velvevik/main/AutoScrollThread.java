package cn.velvevik.main;

/**
 * Runs while lock mode is on, sending a scroll tick to the scroll handler every 50 ms.
 * The first check waits one step, as setLocked sets lockEnabled after starting it.
 */
final class AutoScrollThread extends Thread {
    final MyDict dict;

    AutoScrollThread(MyDict dict) {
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
        } while(this.dict.lockEnabled);
    }
}
