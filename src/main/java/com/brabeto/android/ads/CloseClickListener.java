package com.brabeto.android.ads;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    private NavigationBar owner;
    
    CloseClickListener(NavigationBar bar) {
        this.owner = bar;
    }
    
    /*
     * Slides the layout out if it is currently shown.
     */
    public final void onClick(View v) {
        // Guarded by expanded, so repeated clicks during or after dismissal don't start a second
        // slide-out.
        if (!owner.container.expanded) {
            owner.container.slideOut();
            owner.container.expanded = true;
        }
    }
}
