/*
 * Fires one repeated click and reposts itself after the button's interval. It stops once the
 * listener is null, repeating is cleared or the button is disabled.
 */
package com.brabeto.android.ads;

/**
 * Internal worker class used to repeat the button.
 */
final class RepeatRunnable implements Runnable {

	private RepeatButton button;

	RepeatRunnable(RepeatButton button) {
		this.button = button;
	}

	public final void run() {
		if ((button.clickListener) != null && button.repeating
				&& button.isEnabled()) {
			button.fireClick();
			button.handler.postDelayed(this, button.repeatInterval);
		}
	}
}
