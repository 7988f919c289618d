package cn.velvevik.main;

import android.text.Editable;
import android.text.TextWatcher;

/** Typing in the search box runs the type-ahead search, unless the code set the text. */
final class SearchTextWatcher implements TextWatcher {
    final MainActivity activity;

    SearchTextWatcher(MainActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
        if (this.activity.textWatchEnabled) {
            this.activity.onSearchTextChanged();
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
