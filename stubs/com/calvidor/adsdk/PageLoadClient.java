// Stand-in for the Adwo SDK's landing-page WebViewClient: default page handling.
package com.calvidor.adsdk;

import android.webkit.WebViewClient;

final class PageLoadClient extends WebViewClient {

    PageLoadClient(AdBannerView owner) {
    }
}
