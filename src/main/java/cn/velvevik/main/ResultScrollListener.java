/*
 * Hides the keyboard through FloatActivity.toggleSoftInput(false) as a list starts to move;
 * onScroll is left empty.
 */
package cn.velvevik.main;

import android.widget.AbsListView;

/** Scrolling the group list hides the keyboard. */
final class ResultScrollListener implements AbsListView.OnScrollListener {
    final FloatActivity activity;

    ResultScrollListener(FloatActivity activity) {
        this.activity = activity;
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Touch scrolling and flinging both call it; the return to idle does not.
        if (scrollState != SCROLL_STATE_IDLE) {
            this.activity.toggleSoftInput(false);
        }
    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
