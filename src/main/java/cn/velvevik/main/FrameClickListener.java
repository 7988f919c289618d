package cn.velvevik.main;

import android.view.View;

/** A click on the popup frame closes the action box. */
final class FrameClickListener implements View.OnClickListener {
    final FloatActivity activity;

    FrameClickListener(FloatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.setPopupVisible(false);
    }
}
