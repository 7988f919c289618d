/*
 * Handles the landing page WebView's events. While a page loads it shows and animates the loading
 * indicator, and when loading ends it hides the indicator and refreshes progress. When a listener
 * is set, it reports page finish, errors and intercepted URLs to it. Links starting with domob are
 * handled here, plain http links are reloaded in the same WebView, and every other URL goes to
 * UrlOverrideClient.
 */
package cn.domob.android.ads;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 处理着陆页面加载的类。
 */
final class LandingPageWebViewClient extends UrlOverrideClient {

    final LandingPageDialog landingPage;

    LandingPageWebViewClient(LandingPageDialog landingPage, UrlOverrideListener listener) {
        super(listener);
        this.landingPage = landingPage;
    }

    /**
     * handlePageFinished runs before the listener hears onPageFinished. The loading indicator stops
     * afterwards.
     */
    @Override
    public final void onPageFinished(WebView view, String url) {

        super.onPageFinished(view, url);
        LandingPageDialog.logger.info(this.landingPage, "onPageFinished");
        LandingPageDialog.handlePageFinished(landingPage);
        if (landingPage.listener != null) {

            landingPage.listener.onPageFinished();
        }
        landingPage.loadingView.clearAnimation();
        // View.GONE takes the indicator out of the layout until the next page starts.
        landingPage.loadingView.setVisibility(View.GONE);
        landingPage.updateProgress();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {

        super.onPageStarted(view, url, favicon);
        LandingPageDialog.logger.info(this.landingPage, "onPageStarted");
        // The indicator shows and animates again for every new page.
        landingPage.loadingView.setVisibility(View.VISIBLE);
        landingPage.loadingView.startAnimation(landingPage.loadingAnimation);
        landingPage.updateProgress();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

        // The listener is told first; the error code, description and failing URL are then logged.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (landingPage.listener != null) {

            landingPage.listener.onPageError();
        }
        LandingPageDialog.logger.error(this.landingPage, String.format(
                "WebView ReceivedError, errorCode=%d, description=%s, failingUrl=%s", errorCode, description, failingUrl));
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {

        LandingPageDialog.logger.info("Override URL loading in landing page.");
        if (landingPage.listener != null) {

            // The listener hears every URL, including the ones this method then handles itself.
            landingPage.listener.onOverrideUrl(url);
        }
        if (url.startsWith("domob")) {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (host.equals("close")) {

                LandingPageDialog.close(this.landingPage);
                return true;
            }
            if (host.equals("inapp")) {

                // The url query parameter is decoded as UTF-8; if decoding fails, the error is
                // logged and the raw value is kept.
                String landingPageUrl = uri.getQueryParameter("url");
                try {

                    landingPageUrl = URLDecoder.decode(landingPageUrl, "UTF-8");
                } catch (UnsupportedEncodingException e) {

                    LandingPageDialog.logger.error("Error happened during loading Landing Page.");
                }
                LandingPageDialog.logger.info("Open landing page with URL:" + landingPageUrl);
                // Returning true keeps the WebView from loading the inapp link itself.
                return true;
            }
        } else if (url.startsWith("http://")) {

            // Loading the http URL here keeps it inside this WebView; https and other schemes go
            // to the superclass.
            view.loadUrl(url);
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }
}
