// Stand-in for the AdMob SDK's JS result sender: one shared instance that sends nothing to the page.
package com.google.ads.internal;

import android.webkit.WebView;

import java.util.Map;

public final class a {

    public static final a a = new a();

    public final Object b() {
        return this;
    }

    public final void a(WebView webView, Map result) {
    }
}
