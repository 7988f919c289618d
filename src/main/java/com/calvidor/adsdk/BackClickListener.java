/*
 * Click handler that moves the owner's WebView one page back in its history.
 */
package com.calvidor.adsdk;

import android.view.View;
import android.view.View.OnClickListener;

final class BackClickListener implements OnClickListener {

	private AdBannerView owner;

	BackClickListener(AdBannerView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.webView.goBack();
	}

}
