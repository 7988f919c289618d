package cn.velvevik.main;

import android.view.View;

/** The full-text search bar's back button: the entry found before the shown one. */
final class SuggestBackListener implements View.OnClickListener {
    final MainActivity activity;

    SuggestBackListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.fullTextHandler.back();
    }
}
