/*
 * Puts the name at the clicked row into the search box and closes the dialog; row numbers index
 * names directly, so both must be in the same order.
 */
package cn.velvevik.main;

import android.content.DialogInterface;

import java.util.ArrayList;

final class ItemPickDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final ArrayList names;

    ItemPickDialogListener(MainActivity activity, ArrayList names) {
        this.activity = activity;
        this.names = names;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.searchBox.setText((CharSequence) this.names.get(which));
        dialog.dismiss();
    }
}
