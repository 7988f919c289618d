/*
 * Scrolls the activity's scrollView down smoothly by one visible height less 30 pixels, keeping
 * that strip of the old view in sight; for example, scrollY 200 and height 800 give 970.
 */
package cn.velvevik.main;

import android.view.View;

final class ScrollDownClickListener implements View.OnClickListener {
    final MainActivity activity;

    ScrollDownClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        int scrollY = this.activity.scrollView.getScrollY();
        int height = this.activity.scrollView.getHeight();
        this.activity.scrollView.smoothScrollTo(this.activity.scrollView.getScrollX(), scrollY + height - 30);
    }
}
