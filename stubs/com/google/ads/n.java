// Stand-in for the AdMob SDK's gmsg handler interface.
package com.google.ads;

import android.webkit.WebView;

import java.util.HashMap;

public interface n {

    void a(com.google.ads.internal.d webView, HashMap paramsMap, WebView sender);
}
