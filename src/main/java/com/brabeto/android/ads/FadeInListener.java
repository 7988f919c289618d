package com.brabeto.android.ads;

import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * @ClassName: FadeInListener 
 * @Description: Animation listener for ad fading
 */
final class FadeInListener implements Animation.AnimationListener {
	final AdView adView;
	private final ClickableAdView view;
	
	/**
	 * Constructor
	 * 
	 * @param adView
	 * @param view
	 */
	FadeInListener(final AdView adView, final ClickableAdView view) {
		this.adView = adView;
		this.view = view;
	}

	/**
	 * After the first phase ends, the incoming ad is made visible and faded from transparent to
	 * opaque over 350 ms. Fill-after keeps it opaque, and SwapViewListener replaces the old ad
	 * once this fade finishes.
	 */
	@Override
	public final void onAnimationEnd(final Animation animation) {
		view.setVisibility(View.VISIBLE);
		AlphaAnimation fadeOut = new AlphaAnimation(0.0f, 1.0f);
		fadeOut.setDuration(350);
		fadeOut.startNow();
		fadeOut.setFillAfter(true);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setAnimationListener(new SwapViewListener(this, view));

		view.startAnimation(fadeOut);
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}
}
