// Stand-in for the AdMob SDK's WebView helper: takes the call and changes nothing.
package com.google.ads;

import android.webkit.WebView;

public final class ae {

    public static void a(WebView webView, boolean enabled) {
    }
}
