/*
 * Hands WebView downloads to an outside activity through an intent carrying the URL and MIME type,
 * started in a new task.
 */
package com.brabeto.android.ads;

import I.I_2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.DownloadListener;

final class DownloadStartListener implements DownloadListener {

	private final Context context;

	DownloadStartListener(Context context) {
		this.context = context;
	}

	public final void onDownloadStart(final String url,
			final String userAgent, final String contentDisposition,
			final String mimetype, final long contentLength) {

		// A download whose Content-Disposition begins with a given ten-character prefix, compared
		// without regard to case, is dropped without starting anything.
		if (contentDisposition != null && contentDisposition.regionMatches(true,
				0, I_2.I(369), 0, 10)) {
			return;
		}

		Intent downloadIntent = new Intent(I_2.I(298));
		downloadIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		downloadIntent.setDataAndType(Uri.parse(url), mimetype);

		PackageManager packageManager = context.getPackageManager();
		ResolveInfo resolveInfo = packageManager.resolveActivity(downloadIntent,
				PackageManager.MATCH_DEFAULT_ONLY);
		// When no default activity resolves the intent, it is pointed at a fixed component
		// instead. In both branches a failed start is only printed, so the download is silently
		// lost.
		if (resolveInfo == null) {
			// No default handler found: target a specific activity
			downloadIntent.setClassName(I_2.I(380),
					I_2.I(400));
			try {
				context.startActivity(downloadIntent);
			} catch (ActivityNotFoundException anfe) {
				anfe.printStackTrace();
			}
		} else {
			try {
				context.startActivity(downloadIntent);
			} catch (ActivityNotFoundException anfe) {
				anfe.printStackTrace();
			}
		}
	}
}
