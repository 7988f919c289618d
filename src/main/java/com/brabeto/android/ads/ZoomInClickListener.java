/*
 * Click handler for the zoom panel's zoom-in button; each click calls zoomIn on the layout's web
 * view.
 */
package com.brabeto.android.ads;

import android.view.View;

final class ZoomInClickListener implements View.OnClickListener {
    private AdLayout owner;
    
    ZoomInClickListener(AdLayout container) {
        this.owner = container;
    }
    
    public final void onClick(View v) {
        owner.webView.zoomIn();
    }
}
