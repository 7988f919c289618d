/*
 * Counterpart of the neutral handler: any click it receives, whatever the button index, passes
 * true to the list screen's setAllEnabled.
 */
package cn.velvevik.main;

import android.content.DialogInterface;

/**
 * "Enable all" in the enable / disable prompt.
 */
final class PromptPositiveListener implements DialogInterface.OnClickListener {
    final FileListActivity activity;

    PromptPositiveListener(FileListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        activity.setAllEnabled(true);
    }
}
