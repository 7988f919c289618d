package com.brabeto.android.ads;

import android.view.View;
import android.view.animation.Animation;

/**
 * Animation listener that notifies the listener and hides the
 * ad view when the hide animation ends.
 */
final class HideAnimationListener implements Animation.AnimationListener {
	
	/** The ad view. */
	private AdView adView;

	/**
	 * Instantiates a new hide animation listener.
	 *
	 * @param view the view
	 */
	HideAnimationListener(final AdView view) {
		adView = view;
	}

	/**
	 * Resets the context, reports event 2 while ignoring listener exceptions, and only then sets
	 * the whole AdView to GONE.
	 */
	@Override
	public final void onAnimationEnd(final Animation animation) {
		AdView.setupContext(AdView.getAdContext(adView));
		if (AdView.getListener(adView) != null) {
			try {
				AdView.getListener(adView).onAdEvent(AdView.getAdView(adView),
					2);
			} catch (Exception e) {
			}
		}

		adView.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationStart(final Animation animation) {
	}

	@Override
	public void onAnimationRepeat(final Animation animation) {
	}
}
