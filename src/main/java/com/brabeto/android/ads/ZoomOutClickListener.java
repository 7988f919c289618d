/*
 * Click handler for the zoom panel's zoom-out button; each click calls zoomOut on the layout's web
 * view.
 */
package com.brabeto.android.ads;

import android.view.View;

final class ZoomOutClickListener implements View.OnClickListener {
    private AdLayout owner;
    
    ZoomOutClickListener(AdLayout container) {
        this.owner = container;
    }
    
    public final void onClick(View v) {
        owner.webView.zoomOut();
    }
}
