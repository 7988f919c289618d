/*
 * Turns the parent ad view into an interstitial that loads only on demand. The constructor
 * switches off automatic refresh, and requestAd builds a loader from the server settings with a
 * dialog callback that points back here. refreshAd registers this view as its own ad listener, so
 * load results set the ready flag and reach the optional interstitial listener. adReady is false
 * after each requestAd and turns true only when an ad arrives.
 */
package cn.domob.android.ads;

import android.content.Context;

class InterstitialAdView extends DomobAdView implements DomobAdListener {
	// Logger.
	private static Logger logger = new Logger(
			InterstitialAdView.class.getSimpleName());
	/**
	 * Identify whether ad is ready.
	 */
	private boolean adReady = false;

	/**
	 * Request builder.
	 */
	private AdRequestBuilder adLoader;

	/**
	 * Interstitial ad listener.
	 */
	DomobInterstitialAdListener interstitialListener;
	
	InterstitialAdView(Context context, String publisherId, String placementId) {
		super(context, publisherId, placementId);
		// Interstitials are fetched explicitly, so any refresh the parent scheduled is stopped;
		// the null check covers a parent that created no controller.
		if (controller != null) {
			controller.setAutoRefresh(false);
			controller.stopRefresh();
		}
		
		// Set the request type.
		requestType = AdType.INTERSTITIAL.ordinal();
	}
	
	final void requestAd(Context context) {
		// Reads the settings from the controller's current response, so a response must already
		// exist when this runs.
		final boolean rollEnabled = controller.getResponse().getSettings().isRollEnabled();
		final int firstInterval = controller.getResponse().getSettings().getFirstInterval();
		final int allInterval = controller.getResponse().getSettings().getAllInterval();

		// Configure the loader from the ad settings.
		adLoader = new AdRequestBuilder(context)
				.setIds(publisherId, placementId)
				.setRollEnabled(rollEnabled)
				.setFirstInterval(firstInterval != 0, firstInterval)
				.setAllInterval(allInterval != 0, allInterval).build()
				.setDialogListener(new InterstitialAdCallback(this));
		
		adLoader.setAdView(this);
		// Each new loader starts as not ready until onReceivedFreshAd runs.
		adReady = false;
	}
	
	/**
	 * Set interstitial ad listener.
	 * @param listener Interstitial listener.
	 */
	final void setInterstitialAdListener(DomobInterstitialAdListener listener) {
		interstitialListener = listener;
	}
	
	@Override
	protected final void cancelLoading() {
		// There is nothing to cancel before the first requestAd.
		if (adLoader != null) {
			adLoader.cancel();
		}
	}
	
	/**
	 * Refresh the ad.
	 */
	final void refreshAd() {
		// Routes the parent's load results to the callbacks below, which then forward them to the
		// interstitial listener.
		super.setOnAdListener(this);
		super.requestRefreshAd();
	}
	
	/**
	 * Get whether ad is ready.
	 * @return Ad ready state.
	 */
	final boolean isAdReady() {
		return adReady;
	}
	
	@Override
	public void onFailedToReceiveFreshAd(DomobAdView adview) {
		if (interstitialListener != null) {
			logger.info(this, "Notify interstitial ad failed.");
			interstitialListener.onInterstitialAdFailed();
		}
	}
	
	@Override
	public void onLandingPageClose() {
		if (interstitialListener != null) {
			logger.info(this, "Notify interstitial ad landing page close.");
			interstitialListener.onLandingPageClose();
		}
	}
	
	@Override
	public void onLandingPageOpening() {
		if (interstitialListener != null) {
			logger.info(this, "Notify interstitial ad landing page open.");
			interstitialListener.onLandingPageOpen();
		}
	}
	
	@Override
	public void onReceivedFreshAd(DomobAdView adview) {
		adReady = true;
		if (interstitialListener != null) {
			logger.info(this, "Notify interstitial ad ready.");
			interstitialListener.onInterstitialAdReady();
		}
	}

}
