/*
 * Dialog button listener that calls MainActivity.retryLoad with its activity; it reads neither the
 * dialog nor the button index.
 */
package cn.velvevik.main;

import android.content.DialogInterface;

final class RetryDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RetryDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        MainActivity.retryLoad(this.activity);
    }
}
