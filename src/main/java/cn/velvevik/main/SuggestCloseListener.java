package cn.velvevik.main;

import android.view.View;

/** Closes the full-text search bar and forgets the hits found. */
final class SuggestCloseListener implements View.OnClickListener {
    final MainActivity activity;

    SuggestCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.contentContainer.removeView(this.activity.suggestView);
        this.activity.suggestAdded = false;
        this.activity.fullTextHandler.reset();
    }
}
