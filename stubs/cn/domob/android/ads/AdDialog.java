// Stand-in for the Domob SDK's update dialog: no update is fetched, so show() shows nothing.
package cn.domob.android.ads;

import android.content.Context;

final class AdDialog {

	Listener listener;
	Context context;
	String adId;
	Object trackingInfo;
	String title;
	String message;
	String versionCode;

	AdDialog(Context context, AdController controller) {
		this.context = context;
	}

	void show() {
	}

	void handleAction(String title, String message, Context context, String adId, Object trackingInfo, String actionUrl) {
	}

	interface Listener {
		void onConfirm(Context context, String adId, Object trackingInfo);

		void onCancel(Context context, String adId, Object trackingInfo);

		void onSkip(Context context, String adId, Object trackingInfo);
	}
}
