package cn.domob.android.ads;

import android.content.Context;

/**
 * Splash view that shows a cached ad when it is still alive and its resources are cached, and
 * otherwise requests a fresh one. It also listens to its own ad events.
 */
class SplashAdView extends DomobAdView implements DomobAdListener {

	private String cachedAdHtml;
	private String cachedAdId;
	private static Logger log = new Logger(SplashAdView.class.getSimpleName());
	private AdRequestBuilder adRequest;
	DomobSplashAdListener splashListener;

	SplashAdView(Context context, String pubId) {
		// init view
		super(context, pubId, null);
		log.info("Init SplashAdView.");
		// Splash ads do not rotate, so automatic refresh is switched off and any refresh already
		// scheduled is dropped.
		if (controller != null) {
			controller.setRefreshEnabled(false);
			controller.cancelPendingRefresh();
		}
		adType = AdViewType.SPLASH.ordinal();
	}

	@Override
	protected final void createController(String pubId) {
		controller = new SplashController(this,pubId);
	}


	/**
	 * Returns true only when a cached ad exists, its alive time is still in the future, and its
	 * resources are cached. Otherwise it requests a fresh ad and returns false.
	 */
	final boolean loadCachedAd() {
		SplashAd ad = null;
		boolean available = false;

		// Get cached ad
		SplashAdCacheDao dao = new SplashAdCacheDao();
		ad = dao.querySplashCacheAd(appContext);

		// check cache ad and its resources are available
		if (ad != null && System.currentTimeMillis() < ad.getAliveTime()) {

			// Keep the id of used ad;
			cachedAdId = ad.getAdId();
			cachedAdHtml = ad.getContent();

			// Check if its resources is cached
			dao = new SplashAdCacheDao();
			available = dao.areResourcesCached(appContext, cachedAdId);
		} else {
			log.info("There is no available cache ad.");
		}

		if (available) {
			log.info("Load cache ad successfully.");
			log.debug("Load cached Ad:" + cachedAdHtml);
			// Registered so that load failures reach splashListener. SplashAdCallback clears it
			// again on dismissal.
			super.setOnAdListener(this);
			// Load cached ad into dialog
			AdResponse response = AdResponse
					.parse(cachedAdHtml);
			controller.loadResponse(response, -1);
			return true;
		}
		else {
			requestRefreshAd();
			return false;
		}
	}

	/**
	 * Builds the dialog request from the splash config. Zero intervals turn auto refresh and auto
	 * dismiss off.
	 */
	final void loadAd(Context context) {

		// Read splash settings from configuration
		boolean supportCutImg = controller.getSettings().getSplashConfig().isCutImageEnabled(); // Indicate app
														// developer enable
														// cut image
		int refreshInterval = controller.getSettings().getSplashConfig().getRefreshInterval(); // Configured auto
													// refresh interval
		boolean autoRefresh = refreshInterval != 0; // Enabled when an
													// interval is configured
		int dismissInterval = controller.getSettings().getSplashConfig().getDismissInterval(); // Configured dismiss
														// interval
		boolean autoDismiss =  dismissInterval != 0; // Enabled when an interval is configured

		adRequest = new AdRequestBuilder(context).setSize(adWidth,
				adHeight).setCutImageEnabled(supportCutImg).setAutoRefresh(autoRefresh, refreshInterval)
				.setAutoDismiss(autoDismiss, dismissInterval).build().setDialogListener(
						new SplashAdCallback(this));

		adRequest.attachAdView(this);

		// Delete cache ad.
		log.info("Delete old cached ad response.");
		SplashAdCacheDao dao = new SplashAdCacheDao();
		// Removes the ad that loadCachedAd used, so it is shown only once. cachedAdId is still
		// null if no cached ad was ever found.
		dao.deleteSplashAd(appContext, cachedAdId);
		log.info("Request another Ad when current cached Ad is shown.");

	}

	final void setSplashListener(DomobSplashAdListener splashListener) {
		this.splashListener = splashListener;
	}

	@Override
	public void onReceivedFreshAd(DomobAdView adView) {
		// A new ad has been received; only logged here.
		log.info("Get new splash ad responce.");
	}

	@Override
	public void onFailedToReceiveFreshAd(DomobAdView adView) {
		// Loading failed; notify the splash listener.
		log.error("Failed to load ad or get ad responce.");
		if(splashListener != null)
			splashListener.onSplashLoadFailed();
	}

	@Override
	public void onLandingPageClose() {
		// Do nothing
	}

	@Override
	public void onLandingPageOpening() {
		// Do nothing
	}

	@Override
	protected final void stopRefresh() {
		// Stop the current ad request
		if(adRequest != null) adRequest.stop();
	}



}
