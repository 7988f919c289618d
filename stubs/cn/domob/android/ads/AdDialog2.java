// Stand-in for the Domob SDK's landing-page dialog: holds what its helpers read; nothing builds one.
package cn.domob.android.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

final class AdDialog2 {

	static Logger logger = new Logger(AdDialog2.class.getSimpleName());
	static String[] videoSuffixes = new String[0];

	String intentUrl;
	Listener listener;
	View loadingView;
	Animation loadingAnimation;
	Context context;
	Object adInfo;
	Dialog dialog;
	ViewGroup rootLayout;
	View adContainer;
	DialogListener dialogListener;
	boolean skipCloseCallback;

	void updateProgress() {
	}

	static void access$900(AdDialog2 page) {
		page.dialog.dismiss();
	}

	static void access$1000(AdDialog2 page) {
	}

	static void access$1400(AdDialog2 page) {
	}

	static void access$1500(AdDialog2 page) {
	}

	static void access$1600(AdDialog2 page) throws Exception {
		page.context.startActivity(Intent.parseUri(page.intentUrl, 0));
	}

	static void access$1800(AdDialog2 page) {
		page.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(page.intentUrl)));
	}

	interface Listener {
		void onPageFinished();

		void onPageError();

		void onOverrideUrl(String url);

		void onDownload(String url, Object adInfo);
	}

	interface DialogListener {
		void onDialogDismissed();

		void onDialogClosed();
	}
}
