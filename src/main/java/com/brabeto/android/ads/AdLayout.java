/*
 * Builds a full-screen vertical panel that stacks a title bar, a web view with a floating zoom
 * panel, and a navigation bar. showUrl loads a page and slides the panel up into view, and
 * slideOut slides it down, after which DismissAnimationListener detaches it. The package-visible
 * fields give the listeners and bars direct access to the web view, the zoom panel and the shared
 * expanded flag. showUrl clears that flag, and each dismissal path sets it again.
 */
package com.brabeto.android.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

final class AdLayout extends LinearLayout {
    TitleBar titleBar;
    AdWebView webView;
    ZoomPanel zoomControls;
    NavigationBar navBar;
    private int titleHeight;
    private int navHeight;
    /**
     * False while a page is shown. The back key and the close button slide out only when it is
     * false and then set it to true, so a repeated press does nothing.
     */
    boolean expanded = true;

    protected AdLayout(Context context) {
        super(context);

        /* Set the height for both 'Title' and 'NavigationBar' elements */
        DisplayMetrics metric = context.getApplicationContext().getResources().getDisplayMetrics();
        int height = metric.heightPixels;
        int width = metric.widthPixels;
        // Both heights follow the longer screen side, so they stay the same in either orientation.
        // For an 800x480 screen, the title gets (int)(800*0.0475) = 38 px and the navigation bar
        // gets (int)(800*0.08125) = 65 px.
        if (height > width) {
            titleHeight = (int) (height * 0.0475);
            navHeight = (int) (height * 0.08125);
        }
        else {
            titleHeight = (int) (width * 0.0475);
            navHeight = (int) (width * 0.08125);
        }

        /* Vertical layout holding the 'Title', 'WebView' & 'NavigationBar' elements */
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        setLayoutParams(layoutParams);

        /* Title Element */
        titleBar = new TitleBar(context, titleHeight);
        addView(titleBar,
                new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, titleHeight, 1));

        RelativeLayout webArea = new RelativeLayout(context);
        RelativeLayout.LayoutParams webAreaParams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        webArea.setLayoutParams(webAreaParams);

        /* WebView element */
        webView = new AdWebView(this, context);
        webArea.addView(webView, new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        webView.setDownloadListener(new DownloadStartListener(context));

        /* Zoom panel */
        zoomControls = new ZoomPanel(context);
        RelativeLayout.LayoutParams zoomParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        zoomParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        zoomParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        zoomControls.zoomInButton.setOnClickListener(new ZoomInClickListener(this));
        zoomControls.zoomOutButton.setOnClickListener(new ZoomOutClickListener(this));
        // Stays hidden until the menu button shows it.
        zoomControls.setVisibility(INVISIBLE);
        webArea.addView(zoomControls, zoomParams);

        // Weight 100 against the bars' weight 1 gives the web area the space left over by the two
        // fixed-height bars.
        addView(webArea, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, 100));

        /* 'NavigationBar' element */
        navBar = new NavigationBar(this, context, width, navHeight);
        addView(navBar, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, navHeight, 1));
    }

    protected final void slideOut() {
        TranslateAnimation slideOut = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0,
            TranslateAnimation.RELATIVE_TO_SELF, 0,
            TranslateAnimation.RELATIVE_TO_SELF, 0,
            TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
        // Moves down by the panel's own height over 700 ms. The listener removes the panel from
        // its parent when the animation ends.
        slideOut.setDuration(700);
        slideOut.setAnimationListener(
                new DismissAnimationListener(this));
        this.startAnimation(slideOut);
    }
    
    protected final void showUrl(String url) {
        // DismissAnimationListener clears this again once the panel is gone, so it stays set for
        // the whole time a page is shown.
        AdUtil.setSkipDialog(true);
        this.expanded = false;
        this.webView.loadUrl(url);
        this.webView.requestFocus();
        // Starts one panel height below its place and rises into view over 700 ms.
        TranslateAnimation translate = new TranslateAnimation(
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f,
            TranslateAnimation.RELATIVE_TO_SELF, 1f,
            TranslateAnimation.RELATIVE_TO_SELF, 0f);
        translate.setDuration(700);
        this.startAnimation(translate);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Only the key-down of Back is consumed. It steps back through the web history first and
        // dismisses the panel only when no history is left. Other keys and all key-ups go to the
        // superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (webView.canGoBack()) {
                        webView.goBack();
                    }
                    else {
                        if (!expanded) {
                            slideOut();
                            expanded = true;
                        }
                    }
                    return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

}
