/*
 * Ad controller for splash ads. It stores each new ad response in a local cache before handing it
 * to the base controller. After the base WebView setup it attaches its own WebView client on the
 * UI thread, and it ignores WebView attach and detach events.
 */
package cn.domob.android.ads;

import android.app.Activity;
import android.util.Log;

class SplashController extends AdController {

    private static Logger logger = new Logger(SplashController.class.getSimpleName());

    public SplashController(DomobAdView adView, String publisherId) {
        super(adView, publisherId);
        logger.debug("Init Splash controller.");
    }

    @Override
    public final void onAdResponse(AdResponse adResponse, int errorCode) {

        logger.info("An ad response is received by splash controller.");
        if (adResponse != null) {
            // An errorCode of -1 marks a cached ad, which goes straight to the base class without
            // being stored again.
            if (errorCode == -1) {
                logger.info("There is a cached ad witch is about to be show.");
            } else if (adResponse.getAd() != null) {
                logger.info("There is a new ad witch is about to be inserted into DB.");
                SplashAd splashAd = new SplashAd();
                splashAd.setAdId(adResponse.getAd().getId());
                // The type is the size as width*height, such as 320*480.
                splashAd.setAdType(adResponse.getAd().getWidth() + "*" + adResponse.getAd().getHeight());
                splashAd.setContent(adResponse.getContent());
                // Expiry is now plus the cache time in milliseconds: 600 cache seconds gives now
                // plus 600000 ms.
                splashAd.setAliveTime(System.currentTimeMillis() + adResponse.getAd().getCacheSeconds() * 1000);
                splashAd.setEnterDbTime(System.currentTimeMillis());
                SplashAdCacheDao dao = new SplashAdCacheDao();
                dao.insertOrUpdateSplashAd(context, splashAd);
            } else {
                if (adResponse.getError() != null) {
                    logger.error("There is a error info response.");
                    Log.e(
                            "DomobSDK",
                            String.format("Response contains error info. Error code is [%d] and error content is [%s]",
                                    adResponse.getError().getCode(), adResponse.getError().getMessage()));
                }
                // A response with neither an ad nor the cache code never reaches the base class.
                return;
            }
        }
        super.onAdResponse(adResponse, errorCode);
    }

    @Override
    public final void onWebViewAttached(AdWebView webView) {
    }

    @Override
    public final void onWebViewDetached(AdWebView webView) {
    }

    @Override
    protected final void setupWebView() {
        // The cast needs the context to be an Activity; runOnUiThread moves the WebView client
        // change onto the UI thread.
        super.setupWebView();
        ((Activity) context).runOnUiThread(new SetWebViewClientRunnable(this));
    }
}
