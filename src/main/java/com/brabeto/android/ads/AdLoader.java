package com.brabeto.android.ads;

/**
 * @ClassName: AdLoader 
 * @Description: Thread to load new ads
 */
final class AdLoader extends Thread {
	/** The ad view. */
	final AdView adView;
	
	/**
	 * Instantiates a new ad loader.
	 *
	 * @param view the ad view
	 */
	AdLoader(final AdView view) {
		adView = view;
	}

	/**
	 * Requests one ad in the background. Error statuses call finishLoad here; after a successful
	 * display, the posted UI task calls it instead.
	 */
	@Override
	public final void run() {
		try {
			final AdInfo adInfo = AdFetcher.requestAd(adView.getContext(),
					AdView.getAppId(adView), AdView.getAdSlot(adView),
					AdView.getRefreshInterval(adView), AdView.getAdSize(adView),
					AdView.getSavedToken(adView), AdConfig.testMode,
					AdView.getExtraParams(adView));

			// The request failed
			if (adInfo == null) {
				// A failed request reports event 4 while the view is paused and event 5 otherwise.
				if (AdView.isPaused(adView)) {
					if (AdView.getListener(adView) != null) {
						// Listener exceptions are swallowed so a failing callback cannot abort the
						// load.
						try {
							AdView.getListener(adView).onAdEvent(AdView.getAdView(adView),
									4);
						} catch (Exception e) {
						}
					}
				} else {
					if (AdView.getListener(adView) != null) {
						try {
							AdView.getListener(adView).onAdEvent(AdView.getAdView(adView),
									5);
						} catch (Exception e) {
						}
					}
				}
				AdView.finishLoad(adView);
				return;
			}

			// Set the current ad id
			AdView.setAdId(adView, adInfo.adId);

			final int adWidth = AdUtil.parseIntSafe(adInfo.widthSpec);
			final int adHeight = AdUtil.parseIntSafe(adInfo.heightSpec);

			// Handle request error
			switch (AdUtil.parseIntSafe(adInfo.status)) {
			case 200:
				// Success
				if (AdView.getListener(adView) != null) {
					try {
						AdView.getListener(adView).onAdStatus(200);
					} catch (Exception e) {
					}
				}
				break;
			case 405:
				if (AdView.getListener(adView) != null) {
					try {
						AdView.getListener(adView).onAdStatus(405);
					} catch (Exception e) {
					}
				}
				AdView.finishLoad(adView);
				return;
			case 404:
				if (AdView.getListener(adView) != null) {
					try {
						AdView.getListener(adView).onAdStatus(401);
					} catch (Exception e) {
					}
				}
				AdView.finishLoad(adView);
				return;
			case 403:
				if (AdView.getListener(adView) != null) {
					try {
						AdView.getListener(adView).onAdStatus(401);
					} catch (Exception e) {
					}
				}
				AdView.finishLoad(adView);
				return;
			case 402:
				// Reset ad id, status and kind
				AdView.resetAd(adView);
				if (AdView.getListener(adView) != null) {
					try {
						AdView.getListener(adView).onAdStatus(401);
					} catch (Exception e) {
					}
				}
				AdView.finishLoad(adView);
				return;
			case 401:
				if (AdView.getListener(adView) != null) {
					try {
						AdView.getListener(adView).onAdStatus(401);
					} catch (Exception e) {
					}
				}
				AdView.finishLoad(adView);
				return;
			case 400:
				if (AdView.getListener(adView) != null) {
					try {
						AdView.getListener(adView).onAdStatus(400);
					} catch (Exception e) {
					}
				}
				AdView.finishLoad(adView);
				return;
			case 500:
				if (AdView.getListener(adView) != null) {
					try {
						AdView.getListener(adView).onAdStatus(500);
					} catch (Exception e) {
					}
				}
				AdView.finishLoad(adView);
				return;
			case 501:
				if (AdView.getListener(adView) != null) {
					try {
						AdView.getListener(adView).onAdStatus(501);
					} catch (Exception e) {
					}
				}
				AdView.finishLoad(adView);
				return;
			default:
				AdView.finishLoad(adView);
				return;
			}

			// Create a new view to display the new ad and
			// run on UI thread; the posted task finishes the load
			synchronized (this) {
				// The kind field picks the ad kind: 1 and 2 create a clickable ad, and 3
				// creates a closable ad with a close button.
				switch (AdUtil.parseIntSafe(adInfo.kind)) {
				case 1:
				case 2: {
					// In test mode the ad is shown again even when its id matches the one already
					// displayed.
					if (AdView.getCurrentAd(adView) == null
							|| !adInfo.adId.equals(AdView.getCurrentAd(adView).ad.adId)
							|| AdConfig.testMode) {
						// Do not trigger view switch if the new ad is exactly
						// the one that
						// currently being displayed
						final boolean firstLoad = AdView.getCurrentAd(adView) == null;

						final int visibility = AdView.getInitialVisibility(adView);
						// The view is built here but attached only on the UI thread, by the posted
						// task.
						final ClickableAdView ad = new ClickableAdView(adInfo,
								AdView.getAdContext(adView));
						ad.setVisibility(visibility);

						if (AdView.getListener(adView) != null) {
							try {
								AdView.getListener(adView).onAdEvent(AdView.getAdView(adView),
										1);
							} catch (Exception e) {
							}
						}

						// Bundle up the info to send to the main UI thread
						adView.getHandler().post(
								new AddViewTask(this, ad, visibility,
										firstLoad, adWidth, adHeight));
					} else {
						// The same ad is already displayed
						if (AdView.getListener(adView) != null) {
							try {
								AdView.getListener(adView).onAdEvent(AdView.getAdView(adView),
										3);
							} catch (Exception e) {
							}
						}
						// Same ad: event 3 is reported and the load ends without touching the
						// displayed view.
						AdView.finishLoad(adView);
						break; /* switch */
					}
				}
					break;
				case 3: {
					// Reset the timer
					if(AdView.getRefreshInterval(adView) > 0) {
						// The refresh timer restarts only for views with a positive refresh interval.
						adView.restartTimer(0);
					}
					
					final int visibility = AdView.getInitialVisibility(adView);
					final ClosableAdView ad = new ClosableAdView(adInfo,
							AdView.getAdContext(adView));
					ad.setVisibility(visibility);

					if (AdView.getListener(adView) != null) {
						try {
							AdView.getListener(adView).onAdEvent(AdView.getAdView(adView),
									1);
						} catch (Exception e) {
						}
					}

					// Bundle up the info to send to the main UI thread
					adView.getHandler().post(
							new AddButtonTask(this, ad, visibility));
				}
					break;
				default:
					// No ad kind to show, so no UI task will finish the load.
					AdView.finishLoad(adView);
					break;
				} /* switch */
			}
		} catch (Exception e) {
			// Any exception still calls finishLoad.
			AdView.finishLoad(adView);
		}
	}
}
