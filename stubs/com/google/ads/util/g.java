// Stand-in for the AdMob SDK's WebView client holder: a plain WebChromeClient for one ad.
package com.google.ads.util;

import android.webkit.WebChromeClient;

import com.google.ads.m;

public final class g {

    public static class a extends WebChromeClient {

        public a(m adContext) {
        }
    }
}
