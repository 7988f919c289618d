/*
 * Sends each WebView touch to the owner's gesture detector and returns its answer; since
 * AdBannerView's gesture callbacks return false, the WebView usually handles the touch too.
 */
package com.calvidor.adsdk;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class GestureTouchListener implements OnTouchListener {

	private AdBannerView owner;

	GestureTouchListener(AdBannerView owner) {
		this.owner = owner;
	}

	public final boolean onTouch(View v, MotionEvent event) {
		return owner.gestureDetector.onTouchEvent(event);
	}

}
