/*
 * Scrolls the activity's scrollView up smoothly by one visible height less 30 pixels; for example,
 * scrollY 1000 and height 800 give 230.
 */
package cn.velvevik.main;

import android.view.View;

final class ScrollUpClickListener implements View.OnClickListener {
    final MainActivity activity;

    ScrollUpClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        int scrollY = this.activity.scrollView.getScrollY();
        int height = this.activity.scrollView.getHeight();
        this.activity.scrollView.smoothScrollTo(this.activity.scrollView.getScrollX(), scrollY - height + 30);
    }
}
