package cn.velvevik.main;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Link clicks and page ends of a result row's WebView. */
final class RowWebViewClient extends WebViewClient {
    final ResultRowView row;

    RowWebViewClient(ResultRowView row) {
        this.row = row;
    }

    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        return this.row.openLink(url);
    }

    public final void onPageFinished(WebView view, String url) {
        this.row.pageFinished();
    }
}
