package com.brabeto.android.ads;

import android.view.View;

final class ForwardClickListener implements View.OnClickListener {
    private NavigationBar owner;
    
    ForwardClickListener(NavigationBar bar) {
        this.owner = bar;
    }
    
    /*
     * Navigates the WebView forward and moves the focus to the back
     * button once no forward history is left.
     */
    public final void onClick(View v) {
        if (owner.container.webView.canGoForward()) {
            owner.container.webView.goForward();
            owner.updateButtons();

            // Focus moves to back because forward has just become inactive, and inactive buttons
            // are not focusable.
            if (!owner.container.webView.canGoForward()
                    && owner.container.webView.canGoBack()) {
                owner.backButton.requestFocus();
            }
        }
    }
}
