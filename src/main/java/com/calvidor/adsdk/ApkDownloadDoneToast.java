/*
 * Runnable for the UI thread that shows a long toast with the given name followed by a fixed
 * Chinese notice that the download finished and can be installed.
 */
package com.calvidor.adsdk;

import android.app.Activity;
import android.widget.Toast;

final class ApkDownloadDoneToast implements Runnable {

	private final Activity activity;
	private final String message;

	ApkDownloadDoneToast(final Activity activity, final String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		String string;

		string = this.message + "下载完成,请安装使用";
		Toast.makeText(this.activity, string, Toast.LENGTH_LONG).show();

		return;
	}

}
