package cn.velvevik.main;

import android.view.View;

/** The action box's close button closes it. */
final class PopupCloseListener implements View.OnClickListener {
    final FloatActivity activity;

    PopupCloseListener(FloatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.setPopupVisible(false);
    }
}
