/*
 * Closes the ad on click: it first calls the owner's close callback if one is set, then finishes
 * the owner's activity and starts a 200 ms fade-out on the view. When the activity reference is
 * cleared, only the callback runs.
 */
package com.calvidor.adsdk;

import android.app.Activity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;

final class CloseClickListener implements OnClickListener {
	private AdBannerView owner;

	CloseClickListener(AdBannerView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (owner.callback != null) {
			owner.callback.onClose();
		}
		Activity activity = (Activity) owner.activityRef
				.get();
		if (activity != null) {
			AlphaAnimation fadeOutAnimation = new AlphaAnimation(
					1.0f, 0.0f);
			fadeOutAnimation.setDuration(200L);
			activity.finish();
			owner.startAnimation(fadeOutAnimation);
		} else {
			return;
		}
	}
}
