/*
 * Handles the confirm button of an ad dialog. It closes the dialog, tells the dialog's listener
 * about the confirm if a listener is set, and then runs the dialog's action with its title,
 * message, context, ad id and tracking info.
 */
package cn.domob.android.ads;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DialogActionClickListener implements OnClickListener {

	final AdDialog adDialog;
	final Dialog dialog;
	final String actionUrl;

	DialogActionClickListener(AdDialog adDialog, Dialog dialog, String actionUrl) {
		this.adDialog = adDialog;
		this.dialog = dialog;
		this.actionUrl = actionUrl;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();

		if(adDialog.listener != null) adDialog.listener
				.onConfirm(adDialog.context, adDialog.adId,
						adDialog.trackingInfo);

		// Perform the dialog action
		if (actionUrl.equals("")) {
			adDialog.handleAction(adDialog.title,
					adDialog.message, adDialog.context,
					adDialog.adId,
					adDialog.trackingInfo,
					null);
		} else {
			adDialog.handleAction(adDialog.title,
					adDialog.message, adDialog.context,
					adDialog.adId,
					adDialog.trackingInfo,
					actionUrl);
		}

	}
}
