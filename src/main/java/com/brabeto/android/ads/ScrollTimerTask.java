package com.brabeto.android.ads;

import java.util.TimerTask;

/**
 * Runs on the Timer thread: raises the flag and asks for a redraw, where movement starts.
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
            target.postInvalidate();
        }
    }
