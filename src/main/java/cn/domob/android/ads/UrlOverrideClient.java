package cn.domob.android.ads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * invoke when an attempt is made to load a url in the webview and notify those who care.
 *
 */
class UrlOverrideClient extends WebViewClient {

    private static Logger logger = new Logger(UrlOverrideClient.class.getSimpleName());
    private UrlOverrideListener listener;

    /**
     * create one override client.
     * @param listener who want to listen the override event.
     */
    UrlOverrideClient(UrlOverrideListener listener) {
        this.listener = listener;
    }

    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (listener != null) {
            logger.info("Notify override url." + url);
            listener.onOverrideUrl(view, url);
        }
        return true;
    }
}
