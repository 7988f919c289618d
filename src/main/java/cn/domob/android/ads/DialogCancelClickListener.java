/*
 * Closes an ad dialog when its cancel button is clicked. If the dialog has a listener, it reports
 * the cancel with the dialog's context, ad id and tracking info.
 */
package cn.domob.android.ads;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DialogCancelClickListener implements OnClickListener {

	final AdDialog adDialog;
	final Dialog dialog;
	DialogCancelClickListener(AdDialog adDialog, Dialog dialog) {
		this.adDialog = adDialog;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();

		if(adDialog.listener != null) adDialog.listener
				.onCancel(adDialog.context, adDialog.adId,
						adDialog.trackingInfo);
	}
}
