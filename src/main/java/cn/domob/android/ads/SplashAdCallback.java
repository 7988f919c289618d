/*
 * Relays an ad dialog's lifecycle to a splash view. Showing the dialog notifies the splash
 * listener. Reaching the minimum time sends a tracking event through the view's controller.
 * Dismissal sends another event and tells the listener.
 */
package cn.domob.android.ads;

final class SplashAdCallback implements AdDialogListener {

	final SplashAdView splashView;

	SplashAdCallback(SplashAdView splashView) {
		this.splashView = splashView;
	}

	@Override
	public final void onShown() {
		if(splashView.splashListener != null) splashView.splashListener.onSplashPresent();
	}

	@Override
	public final void onMinimumTimeReached() {
		splashView.controller.reportEvent("m", "s", splashView.controller
				.getTrackingInfo());
	}

	@Override
	public final void onDismissed() {
		splashView.controller.reportEvent("f", "s", splashView.controller
				.getTrackingInfo());
		if(splashView.splashListener != null) splashView.splashListener.onSplashDismiss();
		// Clears the ad listener that loadCachedAd set on the view, before a fresh ad is
		// requested.
		splashView.setOnAdListener(null);
		splashView.requestRefreshAd();
	}
}
