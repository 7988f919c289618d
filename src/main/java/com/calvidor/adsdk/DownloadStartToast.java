/*
 * Runnable for the UI thread, posted by downloadApk, that shows a long toast with a Chinese
 * start-of-download text, the file name, and the external storage root followed by /adwo/.
 */
package com.calvidor.adsdk;

import android.app.Activity;
import android.os.Environment;
import android.widget.Toast;

final class DownloadStartToast implements Runnable {

	private final Activity activity;
	private final String message;

	DownloadStartToast(final Activity activity, final String message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public final void run() {
		String string;

		string = "开始下载\n" + this.message + "\n至目录"
				+ Environment.getExternalStorageDirectory() + "/adwo/";
		Toast.makeText(this.activity, string, Toast.LENGTH_LONG).show();

		return;
	}

}
