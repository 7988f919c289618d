package cn.velvevik.main;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/** The alerts a result row's page raises: tapped words and anchor positions. */
final class RowChromeClient extends WebChromeClient {
    final ResultRowView row;

    RowChromeClient(ResultRowView row) {
        this.row = row;
    }

    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        result.confirm();
        this.row.onAlert(message);
        return true;
    }
}
