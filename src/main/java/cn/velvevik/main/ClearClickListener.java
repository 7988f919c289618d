package cn.velvevik.main;

import android.view.View;

/** Empties the search box; the text watcher then hides this button and leaves the result pane. */
final class ClearClickListener implements View.OnClickListener {
    final FloatActivity activity;

    ClearClickListener(FloatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.searchInput.setText("");
    }
}
