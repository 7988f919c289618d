/*
 * Confirm handler that stores a list position when it is built and, on click, removes that entry.
 */
package cn.velvevik.main;

import android.content.DialogInterface;

/**
 * Removes the dictionary at the confirmed position from the list.
 */
final class RemoveItemOkListener implements DialogInterface.OnClickListener {
    final FileListActivity activity;
    private final int position;

    RemoveItemOkListener(FileListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.dictManager.removeEntry(position);
        // Notifying after the removal makes the list redraw from the changed data.
        activity.adapter.notifyDataSetChanged();
    }
}
