// Stand-in for the Brabeto SDK's ad container: holds the settings and the shown ad; it starts no ad request.
package com.brabeto.android.ads;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

final class AdView extends RelativeLayout {

	private Listener listener;
	private ClickableAdView currentAd;
	private int animationType;
	private boolean paused;
	private int refreshInterval;
	private int adSize;
	private String appId;
	private String adSlot;
	private String savedToken;
	private String extraParams;

	AdView(Context context) {
		super(context);
	}

	static Listener getListener(AdView view) {
		return view.listener;
	}

	static AdView getAdView(AdView view) {
		return view;
	}

	// No request is ever started, so there is no load to finish.
	static void finishLoad(AdView view) {
	}

	static ClickableAdView getCurrentAd(AdView view) {
		return view.currentAd;
	}

	static void setCurrentAd(AdView view, ClickableAdView ad) {
		view.currentAd = ad;
	}

	// A closable ad has its own close button and is not a ClickableAdView, so it is not kept as the
	// current ad.
	static void setCurrentAd(AdView view, ClosableAdView ad) {
	}

	static int getAnimationType(AdView view) {
		return view.animationType;
	}

	static void setAnimationType(AdView view, int type) {
		view.animationType = type;
	}

	static Context getAdContext(AdView view) {
		return view.getContext();
	}

	static int getInitialVisibility(AdView view) {
		return view.getVisibility();
	}

	static int getRefreshInterval(AdView view) {
		return view.refreshInterval;
	}

	static int getAdSize(AdView view) {
		return view.adSize;
	}

	static String getAppId(AdView view) {
		return view.appId;
	}

	static String getAdSlot(AdView view) {
		return view.adSlot;
	}

	static String getSavedToken(AdView view) {
		return view.savedToken;
	}

	static String getExtraParams(AdView view) {
		return view.extraParams;
	}

	static boolean isPaused(AdView view) {
		return view.paused;
	}

	// No ad arrives, so no ad id is kept.
	static void setAdId(AdView view, String adId) {
	}

	static void resetAd(AdView view) {
	}

	// The transitions are not animated: the new ad replaces the shown one at once.
	static void showFirstAd(AdView view, ClickableAdView ad) {
		setCurrentAd(view, ad);
	}

	static void slideAd(AdView view, ClickableAdView ad) {
		replaceAd(view, ad);
	}

	static void dismissAd(AdView view, ClickableAdView ad) {
		replaceAd(view, ad);
	}

	static void startFlip(AdView view, ClickableAdView ad, int width, int height) {
		replaceAd(view, ad);
	}

	private static void replaceAd(AdView view, ClickableAdView ad) {
		if (view.currentAd != null) {
			view.removeView(view.currentAd);
		}
		view.currentAd = ad;
	}

	static void handleButtonClick(AdView view) {
		view.setVisibility(View.GONE);
	}

	static void setupContext(Context context) {
	}

	// Rotation angles of the two flip types; the values are not known, so the flips do not turn.
	static float[][] getFlipTable() {
		return new float[2][4];
	}

	void restartTimer(int delay) {
	}

	void refresh() {
	}

	interface Listener {
		void onAdEvent(AdView view, int event);

		void onAdStatus(int status);
	}
}
