/*
 * Runs on the panel's handler and hides the owning ZoomPanel when the shared hide message code
 * arrives.
 */
package com.brabeto.android.ads;

import android.os.Handler;
import android.os.Message;

final class HideHandler extends Handler {

	private ZoomPanel owner;

	HideHandler(ZoomPanel owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(final Message msg) {
		if (msg.what == 8533591) {
			owner.hide();
		}
	}
}
