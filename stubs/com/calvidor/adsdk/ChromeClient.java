// Stand-in for the Adwo SDK's landing-page WebChromeClient: default chrome handling.
package com.calvidor.adsdk;

import android.webkit.WebChromeClient;

final class ChromeClient extends WebChromeClient {

    ChromeClient(AdBannerView owner) {
    }
}
