/*
 * Confirms a restore. With no network it only shows a toast. Otherwise it opens a ProgressDialog,
 * stores it in activity.progressDialog and starts a BackupTask with setBackup(false) on a new
 * thread.
 */
package cn.velvevik.main;

import android.app.ProgressDialog;
import android.content.DialogInterface;

final class StartRestoreDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    StartRestoreDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if(!this.activity.isNetworkAvailable()) {
            this.activity.showToast(this.activity.getResources().getString(2131165292), true);
        } else {
            this.activity.progressDialog = new ProgressDialog(this.activity);
            this.activity.progressDialog.show();
            this.activity.progressDialog.setMessage(this.activity.getResources().getString(2131165289));
            BackupTask task = new BackupTask(this.activity);
            task.setBackup(false);
            task.start();
        }
    }
}
