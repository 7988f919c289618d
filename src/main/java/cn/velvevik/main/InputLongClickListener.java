package cn.velvevik.main;

import android.view.View;

/** A long press on the search box pastes the clipboard text, which then searches as typed text. */
final class InputLongClickListener implements View.OnLongClickListener {
    final FloatActivity activity;

    InputLongClickListener(FloatActivity activity) {
        this.activity = activity;
    }

    public boolean onLongClick(View v) {
        String clipText = this.activity.getClipboardText();
        // With nothing to paste, the box's own long-press handling runs.
        if (clipText == null || clipText.length() == 0) {
            return false;
        }
        this.activity.searchInput.setText(clipText);
        return true;
    }
}
