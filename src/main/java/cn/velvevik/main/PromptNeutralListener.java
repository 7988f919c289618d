/*
 * Click handler for the prompt's neutral button; it ignores the dialog and button index and passes
 * false to the list screen's setAllEnabled.
 */
package cn.velvevik.main;

import android.content.DialogInterface;

/**
 * "Disable all" in the enable / disable prompt.
 */
final class PromptNeutralListener implements DialogInterface.OnClickListener {
    final FileListActivity activity;

    PromptNeutralListener(FileListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.setAllEnabled(false);
    }
}
