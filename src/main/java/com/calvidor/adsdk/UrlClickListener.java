/*
 * Loads the owner's stored url into its WebView when the rec button is clicked; a click from any
 * other view, or a null or empty url, does nothing.
 */
package com.calvidor.adsdk;

import android.view.View;
import android.view.View.OnClickListener;

final class UrlClickListener implements OnClickListener {

	private AdBannerView owner;

	UrlClickListener(AdBannerView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if (v == owner.recButton) {
			if (owner.getUrl() != null && owner.getUrl().length() != 0) {
				owner.webView.loadUrl(owner.getUrl());
			}
			return;
		} else {
			return;
		}
	}
}
