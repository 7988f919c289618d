package cn.domob.android.ads;

/**
 * Passes dialog lifecycle events to the splash listener and reports the minimum-time and dismiss
 * events through the controller.
 */
final class SplashAdCallback implements AdDialogListener {

	final SplashAdView splashAd;

	SplashAdCallback(SplashAdView splashAd) {
		this.splashAd = splashAd;
	}

	@Override
	public final void onShown() {
		if(splashAd.splashListener != null) splashAd.splashListener.onSplashPresent();
	}

	@Override
	public final void onMinimumTimeReached() {
		splashAd.controller.reportEvent("m", "s", splashAd.controller
				.getTrackingInfo());
	}

	@Override
	public final void onDismissed() {
		splashAd.controller.reportEvent("f", "s", splashAd.controller
				.getTrackingInfo());
		if(splashAd.splashListener != null) splashAd.splashListener.onSplashDismiss();
		// The listener is cleared before the refresh, so the request started here never calls
		// onSplashLoadFailed.
		splashAd.setOnAdListener(null);
		splashAd.requestRefreshAd();
	}
}
