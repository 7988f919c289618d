package cn.domob.android.ads;

import android.content.DialogInterface;

/** The `LandingPageDismissListener` class implements `DialogInterface.OnDismissListener` interface.
 *	It contains codes which may be executed after the dialog closed. 
 */
final class LandingPageDismissListener implements DialogInterface.OnDismissListener {

	final LandingPageDialog landingPage;

	/** Constructor. In this method, its member variable, landingPage, is set. 
	 * @param adDialog
	 */
	LandingPageDismissListener(	LandingPageDialog adDialog) {
		this.landingPage = adDialog;
	}
	@Override
	public final void onDismiss(DialogInterface di) {
		// The ad view leaves the dialog layout on every dismissal, before any callback runs.
		landingPage.rootLayout.removeView(landingPage.adContainer);
		if (landingPage.dialogListener != null) {
			landingPage.dialogListener.onDialogDismissed();
		}
		// onDialogDismissed always fires first; onDialogClosed follows only when skipCloseCallback
		// is false.
		if (!landingPage.skipCloseCallback && landingPage.dialogListener != null) {
			landingPage.dialogListener.onDialogClosed();
		}
		
	}	

}
