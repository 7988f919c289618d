/*
 * Dialog button listener that holds a MainActivity reference and runs no code of its own when
 * clicked.
 */
package cn.velvevik.main;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
