package com.brabeto.android.ads;

import android.view.animation.Animation;

/**
 * Animation listener that replaces the current ad with the
 * faded-in view when the animation ends.
 */
final class SwapViewListener implements Animation.AnimationListener {
	
	/** The listener. */
	private FadeInListener listener;
	
	/** The view. */
	private final ClickableAdView view;

	/**
	 * Instantiates a new swap view listener.
	 *
	 * @param listener the listener
	 * @param view the view
	 */
	SwapViewListener(final FadeInListener listener,
			final ClickableAdView view) {
		this.listener = listener;
		this.view = view;
	}

	/**
	 * Order matters. getCurrentAd still returns the outgoing ad until setCurrentAd runs, so its
	 * bitmap is recycled and it is removed first. The incoming view is set clickable here.
	 */
	@Override
	public final void onAnimationEnd(final Animation animation) {
		view.setClickable(true);
		if (AdView.getCurrentAd(listener.adView) != null) {
			AdView.getCurrentAd(listener.adView).recycleBitmap();
			listener.adView.removeView(AdView.getCurrentAd(listener.adView));
		}
		AdView.setCurrentAd(listener.adView, view);
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}
}
