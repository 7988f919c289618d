/*
 * On confirm, removes the label group whose index the shared choice listener holds at click time.
 */
package cn.velvevik.main;

import android.content.DialogInterface;

/**
 * Removes the checked label.
 */
final class RemoveLabelOkListener implements DialogInterface.OnClickListener {
    final FileListActivity activity;
    private final ChoiceListener choice;

    RemoveLabelOkListener(FileListActivity activity, ChoiceListener choice) {
        this.activity = activity;
        this.choice = choice;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // choice.index is read here, so the last label picked before OK is the one removed.
        activity.dictManager.store.removeGroup(choice.index);
    }
}
