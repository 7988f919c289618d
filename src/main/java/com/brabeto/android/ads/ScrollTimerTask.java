package com.brabeto.android.ads;

import java.util.TimerTask;

/**
 * Runs on the Timer thread and only raises the flag; movement starts at the next onDraw.
 */
final class ScrollTimerTask
            extends
                TimerTask {
        private ScrollingTextView target;

        ScrollTimerTask(ScrollingTextView target) {
            this.target = target;
        }

        @Override
        public final void run() {
            target.scrolling = true;
        }
    }
