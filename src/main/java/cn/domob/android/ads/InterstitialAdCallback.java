/*
 * Relays an interstitial dialog's events to the owning InterstitialAdView. Reaching the minimum
 * display time and dismissal are reported through the view's controller with the current ad info.
 * Being shown and being dismissed also reach the view's listener when one is set.
 */
package cn.domob.android.ads;

final class InterstitialAdCallback implements AdDialogListener {
    final InterstitialAdView interstitial;

	InterstitialAdCallback(InterstitialAdView interstitialAdView) {
		interstitial = interstitialAdView;
	}
	@Override
	public final void onShown() {
		if (interstitial.interstitialListener != null) {
			interstitial.interstitialListener.onInterstitialAdPresent();
		}
	}
	@Override
	public final void onMinimumTimeReached() {
		interstitial.controller.reportEvent("m", "s", interstitial.controller.getAdInfo());
	}
	@Override
	public final void onDismissed() {
		interstitial.controller.reportEvent("f", "s", interstitial.controller.getAdInfo());
		if (interstitial.interstitialListener != null) {
			interstitial.interstitialListener.onInterstitialAdDismiss();
		}
	}
}
