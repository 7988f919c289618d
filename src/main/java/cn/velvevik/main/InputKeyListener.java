package cn.velvevik.main;

import android.view.KeyEvent;
import android.view.View;

/** Enter looks up the typed word and, on a hit, pronounces it when AutoSound is on. */
final class InputKeyListener implements View.OnKeyListener {
    final FloatActivity activity;

    InputKeyListener(FloatActivity activity) {
        this.activity = activity;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_ENTER) {
            return false;
        }
        // Both the down and the up of Enter are consumed; only the down searches.
        if (event.getAction() == KeyEvent.ACTION_DOWN && this.activity.searchTypedWord()) {
            this.activity.playWordAudio(this.activity.autoSound);
        }
        return true;
    }
}
