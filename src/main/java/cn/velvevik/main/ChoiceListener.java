package cn.velvevik.main;

import android.content.DialogInterface;

/**
 * Keeps the row last checked in a single-choice label list; -1 until one is checked.
 */
final class ChoiceListener implements DialogInterface.OnClickListener {
    final FileListActivity activity;
    int index = -1;

    ChoiceListener(FileListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        index = which;
    }
}
