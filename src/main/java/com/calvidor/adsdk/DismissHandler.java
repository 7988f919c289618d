/*
 * Handles message 2 for an AdBannerView: while the banner's activity reference is still set, it
 * finishes that activity and starts a 200 ms fade-out on the banner. Any other message, or a
 * cleared reference, does nothing.
 */
package com.calvidor.adsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;

final class DismissHandler extends Handler {

	private AdBannerView owner;

	DismissHandler(AdBannerView owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {

		switch (msg.what) {
		case 2:
			Activity activity;
			activity = (Activity) owner.activityRef.get();
			if (activity != null) {
				AlphaAnimation fadeOutAnimation = new AlphaAnimation(
						1.0f, 0.0f);
				fadeOutAnimation.setDuration(200L);
				activity.finish();
				owner.startAnimation(fadeOutAnimation);
			} else {
				return;
			}
			break;
		}

	}

}
