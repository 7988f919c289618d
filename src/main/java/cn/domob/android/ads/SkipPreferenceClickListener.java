/*
 * Handles the skip button of an ad dialog. It closes the dialog and reports the skip to the
 * dialog's listener if one is set. It then saves the dialog's version code under "skip_vc" in
 * shared preferences, so the choice outlasts the app process.
 */
package cn.domob.android.ads;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.view.View.OnClickListener;

final class SkipPreferenceClickListener implements OnClickListener {

	final AdDialog adDialog;
	final Dialog dialog;
	final SharedPreferences.Editor preferenceEditor;

	SkipPreferenceClickListener(AdDialog adDialog, Dialog dialog, SharedPreferences.Editor preferenceEditor) {
		this.adDialog = adDialog;
		this.dialog = dialog;
		this.preferenceEditor = preferenceEditor;
	}

	@Override
	public final void onClick(View view) {
		dialog.dismiss();

		if(adDialog.listener != null) adDialog.listener
				.onSkip(adDialog.context, adDialog.adId,
						adDialog.trackingInfo);

		// Persist the skip choice in SharedPreferences.
		preferenceEditor.putString("skip_vc", adDialog.versionCode);
		// commit writes the edit synchronously; without it the putString above would stay in the
		// editor and never be saved.
		preferenceEditor.commit();

	}
}
