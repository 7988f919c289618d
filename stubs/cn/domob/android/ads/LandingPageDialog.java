// Stand-in for the Domob SDK's landing-page dialog: holds what its helpers read; nothing builds one.
package cn.domob.android.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

final class LandingPageDialog {

	static Logger logger = new Logger(LandingPageDialog.class.getSimpleName());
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

	static void close(LandingPageDialog page) {
		page.dialog.dismiss();
	}

	static void handlePageFinished(LandingPageDialog page) {
	}

	static void performAction(LandingPageDialog page) {
	}

	static void performSecondAction(LandingPageDialog page) {
	}

	static void startIntent(LandingPageDialog page) throws Exception {
		page.context.startActivity(Intent.parseUri(page.intentUrl, 0));
	}

	static void startBrowserIntent(LandingPageDialog page) {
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
