package com.brabeto.android.ads;

import android.view.animation.Animation;

/**
 * Animation listener that posts the flip animation of the
 * new ad when the animation ends.
 */
final class PostAnimationListener implements Animation.AnimationListener {

	/** The ad view. */
	private AdView adView;
	
	/** The ad view. */
	private final ClickableAdView view;
	
	/** The width. */
	private final int x;
	
	/** The height. */
	private final int y;

	/**
	 * Instantiates a new post animation listener.
	 *
	 * @param adView the ad view
	 * @param v the ad view
	 * @param x the width
	 * @param y the height
	 */
	PostAnimationListener(final AdView adView, final ClickableAdView v, final int x, final int y) {
		this.adView = adView;
		this.view = v;
		this.x = x;
		this.y = y;
	}

	/**
	 * Posts the flip instead of starting it inside this callback, so it runs on a later pass of
	 * the message loop. The width and height set the flip's pivot.
	 */
	@Override
	public final void onAnimationEnd(final Animation animation) {
		adView.post(new FlipRunnable(adView, view, x, y));
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}
}
