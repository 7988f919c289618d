package com.brabeto.android.ads;

import android.view.animation.Animation;

/**
 * Animation listener that replaces the current ad with the
 * new view when the animation ends.
 */
final class ViewSwapListener implements Animation.AnimationListener {
	
	/** The ad view. */
	private AdView adView;
	
	/** The ad view. */
	private final ClickableAdView view;

	/**
	 * Instantiates a new view swap listener.
	 *
	 * @param adView the ad view
	 * @param view the ad view
	 */
	ViewSwapListener(final AdView adView, final ClickableAdView view) {
		this.adView = adView;
		this.view = view;
	}

	/**
	 * Frees the outgoing ad's bitmap and removes it while getCurrentAd still returns it. Only then
	 * does the new view become current and clickable.
	 */
	@Override
	public final void onAnimationEnd(final Animation animation) {
		view.setClickable(true);
		if (AdView.getCurrentAd(adView) != null) {
			AdView.getCurrentAd(adView).recycleBitmap();
			adView.removeView(AdView.getCurrentAd(adView));
		}
		AdView.setCurrentAd(adView, view);
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}
}
