/*
 * Stops the running full-text search. It sets the task's cancelled flag and joins the thread,
 * blocking the caller until the current block finishes. It then dismisses the progress dialog,
 * clears the field so later handler messages skip it, and calls endFullTextSearch.
 */
package cn.velvevik.main;

import android.content.DialogInterface;

final class StopFullTextDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    StopFullTextDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.fullTextTask.cancelled = true;

        try {
            this.activity.fullTextTask.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(this.activity.progressDialog != null) {
            this.activity.progressDialog.dismiss();
            this.activity.progressDialog = null;
        }

        MainActivity.endFullTextSearch(this.activity);
    }
}
