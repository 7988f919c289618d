package com.google.ads;

import android.webkit.WebView;

/**
 * Calls {@link ae#a} with the given WebView and flag when run.
 */
final class WebViewFlagRunnable
        implements Runnable {
    private final WebView b;
    private final boolean a;

    public WebViewFlagRunnable(WebView webView, boolean enabled) {
        this.b = webView;
        this.a = enabled;
    }

    @Override
    public final void run() {
        ae.a(this.b, this.a);
    }
}
