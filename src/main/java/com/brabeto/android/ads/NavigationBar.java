/*
 * Horizontal black bar holding back, forward, menu and close buttons. Each button is wired to a
 * listener that holds this bar and reaches the AdLayout through container. Back and forward start
 * inactive. The back and forward listeners call updateButtons after each history step, and it
 * enables those two buttons from the web view's history.
 */
package com.brabeto.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;

final class NavigationBar extends LinearLayout {
    final AdLayout container;
    NavButton backButton;
    NavButton forwardButton;
    private NavButton menuButton;
    private NavButton closeButton;

    /*
     * Creates the NavigationBar with its buttons and OnClick listeners.
     */
    protected NavigationBar(AdLayout container, Context context, int maxWidth, int maxHeight) {
        super(context);
        this.container = container;

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(maxWidth, maxHeight);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.BLACK);
        setLayoutParams(params);
        
        /* "Back" button */
        backButton = new NavButton(context, 17301540, 180, 1.0f, false);
        // Each button is 90% of the bar height wide, for example 58 px in a 65 px bar. Weight 1
        // spreads the remaining width evenly among the four buttons.
        LayoutParams lp = new LinearLayout.LayoutParams(9 * maxHeight / 10, LayoutParams.WRAP_CONTENT, 1.0f);
        lp.gravity=Gravity.CENTER_VERTICAL;
        addView(backButton, lp);
        backButton.setOnClickListener(new BackClickListener(this));

        /* "Forward" button */
        forwardButton = new NavButton(context, 17301540, 0, 1.0f, false);
        lp = new LinearLayout.LayoutParams(9 * maxHeight / 10, LayoutParams.WRAP_CONTENT, 1.0f);
        lp.gravity=Gravity.CENTER_VERTICAL;
        addView(forwardButton, lp);
        forwardButton.setOnClickListener(new ForwardClickListener(this));

        /* Menu ("Zoom") button */
        menuButton = new NavButton(context, 17301593, 0, 0.75f, true);
        lp = new LinearLayout.LayoutParams(9 * maxHeight / 10, LayoutParams.WRAP_CONTENT, 1.0f);
        lp.gravity=Gravity.CENTER_VERTICAL;
        addView(menuButton, lp);
        menuButton.setOnClickListener(new MenuClickListener(this));

        /* "Close" button */
        closeButton = new NavButton(context, 17301533, 0, 1.1f, true);
        lp = new LinearLayout.LayoutParams(9 * maxHeight / 10, LayoutParams.WRAP_CONTENT, 1.0f);
        lp.gravity=Gravity.CENTER_VERTICAL;
        addView(closeButton, lp);
        closeButton.setOnClickListener(new CloseClickListener(this));
    }

    /*
     * Enables/disables the back and forward buttons according to
     * the history of the WebView.
     */
    final void updateButtons() {
        // Both buttons are rechecked because one step can change both histories, such as a back
        // step that makes forward possible.
        if (container.webView.canGoBack()) {
            backButton.setActive(true);
        }
        else {
            backButton.setActive(false);
        }
        if (container.webView.canGoForward()) {
            forwardButton.setActive(true);
        }
        else {
            forwardButton.setActive(false);
        }
    }
}
