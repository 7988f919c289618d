package com.brabeto.android.ads;

import android.view.View;

final class MenuClickListener implements View.OnClickListener {
    private NavigationBar owner;
    
    MenuClickListener(NavigationBar bar) {
        this.owner = bar;
    }
    
    /*
     * Shows the zoom panel and schedules a message after a delay,
     * or hides the panel if it is already shown.
     */
    public final void onClick(View v) {
        // Any state other than VISIBLE, including INVISIBLE and GONE, counts as hidden.
        if (owner.container.zoomControls.getVisibility() != View.VISIBLE) {
            owner.container.zoomControls.setVisibilityAnimated(View.VISIBLE, 0.0f, 1.0f);
            // The message goes to the zoom panel's own handler 5 seconds later.
            owner.container.zoomControls.hideHandler.sendEmptyMessageDelayed(
                8533591, 5000L);
        }
        else {
            owner.container.zoomControls.hide();
        }
    }
}
