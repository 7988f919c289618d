// Stand-in for the Adwo SDK's forward button listener: the counterpart of BackClickListener.
package com.calvidor.adsdk;

import android.view.View;
import android.view.View.OnClickListener;

final class RightArrowClickListener implements OnClickListener {

	private AdBannerView owner;

	RightArrowClickListener(AdBannerView owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.webView.goForward();
	}

}
