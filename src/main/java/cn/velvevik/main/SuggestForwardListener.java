package cn.velvevik.main;

import android.view.View;

/**
 * The full-text search bar's forward button: the next entry already found, else a new search from
 * the entry after the shown one.
 */
final class SuggestForwardListener implements View.OnClickListener {
    final MainActivity activity;

    SuggestForwardListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        FullTextSearchHandler handler = this.activity.fullTextHandler;
        if (handler.forward() < 0) {
            MainActivity.startFullTextSearch(this.activity, handler.getText(), handler.getIndex() + 1);
        }
    }
}
