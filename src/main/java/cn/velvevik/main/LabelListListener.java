package cn.velvevik.main;

import java.util.ArrayList;

import android.content.DialogInterface;

/**
 * Applies the tapped label: its dictionaries are enabled and opened, the others disabled.
 */
final class LabelListListener implements DialogInterface.OnClickListener {
    final FileListActivity activity;

    LabelListListener(FileListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (activity.dictManager.store.loadConfig(which, (ArrayList) activity.items)) {
            activity.dictManager.reloadAll();
            activity.adapter.notifyDataSetChanged();
        }
        dialog.dismiss();
    }
}
