package com.brabeto.android.ads;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    private NavigationBar owner;
    
    BackClickListener(NavigationBar bar) {
        this.owner = bar;
    }
    
    /*
     * Navigates the WebView back and moves the focus to the forward
     * button once no back history is left.
     */
    public final void onClick(View v) {
        if (owner.container.webView.canGoBack()) {
            owner.container.webView.goBack();
            owner.updateButtons();

            // Focus moves to forward because back has just become inactive, and inactive buttons
            // are not focusable.
            if (!owner.container.webView.canGoBack()
                && owner.container.webView.canGoForward()) {
                owner.forwardButton.requestFocus();
            }
        }
    }
}
