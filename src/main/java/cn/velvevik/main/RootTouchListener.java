package cn.velvevik.main;

import android.view.MotionEvent;
import android.view.View;

/** A touch that reaches the window's root hides the keyboard; the touch is not consumed. */
final class RootTouchListener implements View.OnTouchListener {
    final FloatActivity activity;

    RootTouchListener(FloatActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            this.activity.toggleSoftInput(false);
        }
        return false;
    }
}
