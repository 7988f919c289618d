/*
 * SplashController.setupWebView runs this on the UI thread. It installs an AdWebViewClient bound
 * to the controller's ad view and to the controller, then shows the holder's WebView.
 */
package cn.domob.android.ads;

final class SetWebViewClientRunnable implements Runnable {
	final SplashController splashController;

	SetWebViewClientRunnable(SplashController splashController) {
		this.splashController = splashController;
	}

	@Override
	public final void run() {
		AdWebView adWebView = splashController.webViewHolder.getWebView();
		DomobAdView adView = splashController.adView;
		adWebView.setWebViewClient(new AdWebViewClient(adView, splashController));
		splashController.showWebView(splashController.webViewHolder.getWebView());
	}
}
