/*
 * Timer thread that reports to the activity's messageHandler: arg1 0 at the start, three arg1 1
 * ticks one second apart, then one arg1 2 unless cancelled. The volatile cancelled flag is checked
 * only between ticks, so a stop takes effect up to a second later.
 */
package cn.velvevik.main;

import android.os.Message;

public final class ProgressTickerThread extends Thread {
    public volatile boolean cancelled = false;
    final MainActivity activity;
    private int startIndex;
    private int count;

    public ProgressTickerThread(MainActivity activity) {
        this.startIndex = -1;
        this.count = 1;
        this.activity = activity;
    }

    /**
     * Sets the base for the final arg2 and restarts the count at 1.
     */
    public final void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
        this.count = 1;
    }

    public final void run() {
        Message message = new Message();
        message.arg1 = 0;
        this.activity.messageHandler.sendMessage(message);

        // count runs 1, 2, 3, so ticks carry arg2 1 to 3, and the loop ends with count at 4.
        while(this.count < 4 && !this.cancelled) {
            try {
                // An interrupt is only printed; that tick is still sent.
                sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Message tick = new Message();
            tick.arg1 = 1;
            tick.arg2 = this.count;
            this.activity.messageHandler.sendMessage(tick);
            ++this.count;
        }

        if(!this.cancelled) {
            message = new Message();
            message.arg1 = 2;
            // Example: startIndex 5 gives arg2 5 + 4 = 9; the default startIndex -1 gives 3.
            message.arg2 = this.startIndex + this.count;
            this.activity.messageHandler.sendMessage(message);
        }

    }
}
