package cn.velvevik.main;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Saves the enabled dictionaries under the typed label name; an empty name saves nothing.
 */
final class InputOkListener implements DialogInterface.OnClickListener {
    final FileListActivity activity;
    private final EditText input;

    InputOkListener(FileListActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String name = input.getText().toString().trim();
        if (name.length() > 0) {
            activity.dictManager.store.addGroup(name, activity.items);
        }
    }
}
