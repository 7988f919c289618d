/*
 * Resolves a JavaScript alert when its OK button is pressed, so the page's script can go on.
 */
package com.brabeto.android.ads;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsAlertOkListener implements DialogInterface.OnClickListener {

	private final JsResult result;

	JsAlertOkListener(JsResult result) {
		this.result = result;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		result.confirm();
	}
}
