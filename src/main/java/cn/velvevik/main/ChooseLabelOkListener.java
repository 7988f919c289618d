/*
 * The OK button of the label dialog reads the row kept by the ChoiceListener it shares with the
 * list and uses it as the slot.
 */
package cn.velvevik.main;

import android.content.DialogInterface;

/**
 * Adds the enabled dictionaries to the checked label.
 */
final class ChooseLabelOkListener implements DialogInterface.OnClickListener {
    final FileListActivity activity;
    private final ChoiceListener choice;

    ChooseLabelOkListener(FileListActivity activity, ChoiceListener choice) {
        this.activity = activity;
        this.choice = choice;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // choice.index stays -1 when no row was checked, and that value is passed on as the slot.
        activity.dictManager.store.addToGroup(choice.index, activity.items);
    }
}
