package cn.domob.android.ads;

import android.content.DialogInterface;

/** The `DialogDismissListener` class implements `DialogInterface.OnDismissListener` interface.
 *	It contains codes which may be executed after the dialog closed. 
 */
final class DialogDismissListener implements DialogInterface.OnDismissListener {

	final LandingPageDialog dialog;

	/** Constructor. In this method, its member variable, dialog, is set. 
	 * @param adDialog
	 */
	DialogDismissListener(	LandingPageDialog adDialog) {
		this.dialog = adDialog;
	}
	@Override
	public final void onDismiss(DialogInterface di) {
		// The ad view leaves the dialog layout on every dismissal, before any callback runs.
		dialog.rootLayout.removeView(dialog.adContainer);
		if (dialog.dialogListener != null) {
			dialog.dialogListener.onDialogDismissed();
		}
		// onDialogDismissed always fires first; onDialogClosed follows only when skipCloseCallback
		// is false.
		if (!dialog.skipCloseCallback && dialog.dialogListener != null) {
			dialog.dialogListener.onDialogClosed();
		}
		
	}	

}
