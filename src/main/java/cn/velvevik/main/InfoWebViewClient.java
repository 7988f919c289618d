package cn.velvevik.main;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links on the info page open in the same view.
 */
final class InfoWebViewClient extends WebViewClient {
    final FileListActivity activity;

    InfoWebViewClient(FileListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
