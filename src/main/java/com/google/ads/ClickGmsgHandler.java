package com.google.ads;

import android.webkit.WebView;

import java.util.HashMap;

/**
 * A {@link n} that handles the click gmsg: the {@code u} parameter is passed,
 * together with the application context, to an {@link aa} run on a new
 * thread.
 */
public class ClickGmsgHandler
        implements n {
    @Override
    public void a(com.google.ads.internal.d webView, HashMap paramsMap, WebView sender) {
        String urlString = (String) paramsMap.get("u");
        if (urlString == null) {
            com.google.ads.util.b.e("Could not get URL from click gmsg.");
            return;
        }

        new Thread(new aa(urlString, sender.getContext().getApplicationContext())).start();
    }
}
