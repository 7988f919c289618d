/*
 * Dialog button listener that holds a FileListActivity reference and runs no code of its own when
 * clicked.
 */
package cn.velvevik.main;

import android.content.DialogInterface;

final class FileListCancelListener implements DialogInterface.OnClickListener {
    final FileListActivity activity;

    FileListCancelListener(FileListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
    }
}
