package cn.velvevik.main;

import android.text.Editable;
import android.text.TextWatcher;

/** Every change of the search box runs the window's type-ahead search. */
final class InputTextWatcher implements TextWatcher {
    final FloatActivity activity;

    InputTextWatcher(FloatActivity activity) {
        this.activity = activity;
    }

    public void afterTextChanged(Editable s) {
        FloatActivity.onSearchTextChanged(this.activity);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
