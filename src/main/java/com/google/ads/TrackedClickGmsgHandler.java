package com.google.ads;

import android.net.Uri;
import android.webkit.WebView;

import java.util.HashMap;
import java.util.Locale;

/**
 * A {@link ClickGmsgHandler} that, before the usual click handling, passes part of the path
 * of click URLs on admob.com hosts to the ad's
 * {@link com.google.ads.internal.g}: the second and third path segments joined
 * by '/', or null when the path is shorter.
 */
public class TrackedClickGmsgHandler
        extends ClickGmsgHandler {
    @Override
    public void a(com.google.ads.internal.d webView, HashMap paramsMap, WebView sender) {
        String urlString = (String) paramsMap.get("u");
        if (urlString == null) {
            com.google.ads.util.b.e("Could not get URL from click gmsg.");
            return;
        }

        // Send notification
        com.google.ads.internal.g tracker = webView.l();
        if (tracker != null) {
            Uri clickUri = Uri.parse(urlString);
            String host = clickUri.getHost();
            if (host != null && host.toLowerCase(Locale.US).endsWith(".admob.com")) {
                String feature = null;
                String uriPath = clickUri.getPath();
                if (uriPath != null) {
                    String[] tokens = uriPath.split("/");
                    if (tokens.length >= 4) {
                        feature = tokens[2] + "/" + tokens[3];
                    }
                }
                tracker.b(feature);
            }
        }

        // Continue handling click
        super.a(webView, paramsMap, sender);
    }
}
