package com.brabeto.android.ads;

import android.view.animation.Animation;

/**
 * @ClassName: FlipEndListener 
 * @Description: Animation listener for ad flipping
 */
final class FlipEndListener implements Animation.AnimationListener {
	private FlipRunnable parent;

	/**
	 * Instantiates a new flip end listener.
	 *
	 * @param parent Parent runnable task
	 */
	FlipEndListener(final FlipRunnable parent) {
		this.parent = parent;
	}

	/**
	 * Only the state-1 flip replaces the current ad: it recycles and removes the outgoing view, if
	 * there is one, then makes the incoming one current. Other states change nothing.
	 */
	@Override
	public final void onAnimationEnd(final Animation animation) {
		if (parent.state == 1) {
			if (AdView.getCurrentAd(parent.adView) != null) {
				AdView.getCurrentAd(parent.adView).recycleBitmap();
				parent.adView.removeView(AdView.getCurrentAd(parent.adView));
			}
			AdView.setCurrentAd(parent.adView, parent.view);
		}
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}
}
