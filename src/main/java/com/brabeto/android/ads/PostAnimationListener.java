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
	private final int width;
	
	/** The height. */
	private final int height;

	/**
	 * Instantiates a new post animation listener.
	 *
	 * @param adView the ad view
	 * @param view the ad view
	 * @param width the width
	 * @param height the height
	 */
	PostAnimationListener(final AdView adView, final ClickableAdView view, final int width, final int height) {
		this.adView = adView;
		this.view = view;
		this.width = width;
		this.height = height;
	}

	/**
	 * Posts the flip instead of starting it inside this callback, so it runs on a later pass of
	 * the message loop. The width and height set the flip's pivot.
	 */
	@Override
	public final void onAnimationEnd(final Animation animation) {
		adView.post(new FlipRunnable(adView, view, width, height));
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}
}
