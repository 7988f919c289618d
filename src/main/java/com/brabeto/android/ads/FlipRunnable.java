package com.brabeto.android.ads;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * The runnable class for scheduling flip animations
 * 
 */
final class FlipRunnable implements Runnable {

	/** The ad view. */
	final AdView adView;
	
	/** The incoming ad view. */
	ClickableAdView view;
	
	/** The action state. */
	int state;
	
	/** The height. */
	private int height;
	
	/** The width. */
	private int width;

	/**
	 * Instantiates a new flip runnable.
	 *
	 * @param adView the ad view
	 * @param view the incoming ad view
	 * @param width the width
	 * @param height the height
	 */
	public FlipRunnable(final AdView adView, final ClickableAdView view,
			final int width, final int height) {
		this.adView = adView;
		this.view = view;
		// The state starts at 1. Only in that state does run swap visibilities and FlipEndListener
		// replace the current ad.
		this.state = 1;
		this.width = width;
		this.height = height;
	}

	@Override
	public final void run() {
		if (state == 1) {
			if (AdView.getCurrentAd(adView) != null) {
				AdView.getCurrentAd(adView).setVisibility(View.GONE);
			}

			view.setVisibility(View.VISIBLE);
		}

		// Animation types 3 and 4 select flip-table rows 0 and 1. Columns 2 and 3 become the
		// rotation's first two arguments.
		int index = AdView.getAnimationType(adView) - 3;

		// The pivot is the centre; a 320x50 ad gives (160, 25), and depth -0.4 × 320 = -128.
		final float centerX = width / 2.0f;
		final float centerY = height / 2.0f;

		// Create a new 3D rotation animation
		Rotate3dAnimation rotation = new Rotate3dAnimation(
				AdView.getFlipTable()[index][2], AdView.getFlipTable()[index][3], centerX, centerY,
				-0.4f * width, false, state);

		rotation.setDuration(700);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new DecelerateInterpolator());
		rotation.setAnimationListener(new FlipEndListener(this));

		adView.startAnimation(rotation);
	}
}
