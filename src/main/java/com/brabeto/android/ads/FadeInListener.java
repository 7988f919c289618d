/*
 * Runs when the outgoing ad's animation ends: it shows the incoming ad and fades it from
 * transparent to opaque over 350 ms, after which SwapViewListener makes it the current ad. adView
 * is package-visible because SwapViewListener reads it.
 */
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

	@Override
	public final void onAnimationEnd(final Animation animation) {
		// The view is made visible first, or the fade-in would not be seen.
		view.setVisibility(View.VISIBLE);
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setDuration(350);
		fadeIn.startNow();
		// fillAfter keeps the view at full opacity once the fade ends.
		fadeIn.setFillAfter(true);
		fadeIn.setInterpolator(new AccelerateInterpolator());
		fadeIn.setAnimationListener(new SwapViewListener(this, view));

		view.startAnimation(fadeIn);
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}
}
