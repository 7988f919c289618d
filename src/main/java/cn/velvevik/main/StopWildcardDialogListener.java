/*
 * Sets the wildcard task's cancelled flag and joins it on the calling thread, so the caller blocks
 * until that thread returns. Clearing progressDialog afterwards makes later handler messages skip
 * their dialog updates.
 */
package cn.velvevik.main;

import android.content.DialogInterface;

/**
 * Stops the wildcard search and closes its progress dialog.
 */
final class StopWildcardDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    StopWildcardDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.wildcardTask.cancelled = true;

        try {
            this.activity.wildcardTask.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if(this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }

        MainActivity.endWildcardSearch(this.activity);
    }
}
