// Stand-in for the Domob SDK's ad view: holds the ids and the controller; a request yields no ad.
package cn.domob.android.ads;

import android.content.Context;
import android.widget.RelativeLayout;

class DomobAdView extends RelativeLayout {

	AdController controller;
	int requestType;
	int adType;
	String publisherId;
	String placementId;
	Context appContext;
	int adWidth;
	int adHeight;
	private DomobAdListener adListener;

	DomobAdView(Context context, String publisherId, String placementId) {
		super(context);
		this.appContext = context.getApplicationContext();
		this.publisherId = publisherId;
		this.placementId = placementId;
		createController(publisherId);
	}

	protected void createController(String publisherId) {
		controller = new AdController(this, publisherId);
	}

	void setOnAdListener(DomobAdListener listener) {
		adListener = listener;
	}

	// No ad service answers, so every request ends as "no ad".
	void requestRefreshAd() {
		if (adListener != null) {
			adListener.onFailedToReceiveFreshAd(this);
		}
	}

	protected void cancelLoading() {
	}

	protected void stopRefresh() {
	}
}
