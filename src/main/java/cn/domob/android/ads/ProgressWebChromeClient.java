/*
 * Refreshes the landing page's progress display on each progress change, before the default
 * handling runs; newProgress itself is not passed on to updateProgress.
 */
package cn.domob.android.ads;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 着陆页面加载显示进度的处理类。
 */
final class ProgressWebChromeClient extends WebChromeClient {

    final LandingPageDialog landingPage;

    ProgressWebChromeClient(LandingPageDialog landingPage) {
        this.landingPage = landingPage;
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {

        landingPage.updateProgress();
        super.onProgressChanged(view, newProgress);
    }
}
