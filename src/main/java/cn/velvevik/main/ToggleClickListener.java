package cn.velvevik.main;

import android.view.View;

/**
 * On the result pane (the "more" icon) opens the action box. Elsewhere (the "edit" icon) looks up
 * the typed word; a hit closes the explanation pane and pronounces the word when AutoSound is on.
 */
final class ToggleClickListener implements View.OnClickListener {
    final FloatActivity activity;

    ToggleClickListener(FloatActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (this.activity.viewMode == 1) {
            this.activity.setPopupVisible(true);
        } else if (this.activity.searchTypedWord()) {
            this.activity.htmlScroll.setVisibility(View.GONE);
            this.activity.playWordAudio(this.activity.autoSound);
        }
    }
}
