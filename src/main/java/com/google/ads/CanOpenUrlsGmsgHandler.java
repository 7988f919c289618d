package com.google.ads;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import java.util.HashMap;

/**
 * A {@link n} that handles the canOpenURLs gmsg. The {@code urls} parameter
 * holds comma-separated entries, each a URL optionally followed by ';' and an
 * intent action (VIEW by default). For every entry it reports whether an
 * activity can handle such an intent.
 */
public class CanOpenUrlsGmsgHandler
        implements n {

    private static final com.google.ads.internal.a resultSender = (com.google.ads.internal.a) com.google.ads.internal.a.a.b();

    @Override
    public void a(final com.google.ads.internal.d webView, HashMap paramsMap,
                  final WebView sender) {
        String urlsString = (String) paramsMap.get("urls");
        if (urlsString == null) {
            com.google.ads.util.b.e("Could not get the urls param from canOpenURLs gmsg.");
            return;
        }

        String[] urls = urlsString.split(",");

        final HashMap<String, Boolean> result = new HashMap<String, Boolean>();
        PackageManager packageManager = sender.getContext().getPackageManager();
        for (String urlString : urls) {
            String[] split = urlString.split(";", 2);
            String url = split[0];
            String action = (split.length >= 2) ? split[1] : Intent.ACTION_VIEW;

            //@formatter:off
            boolean couldOpen = packageManager
                    .resolveActivity(new Intent(action, Uri.parse(url)),
                            PackageManager.MATCH_DEFAULT_ONLY) != null;
            //@formatter:on

            result.put(urlString, couldOpen);
        }

        resultSender.a(sender, result);
    }
}
