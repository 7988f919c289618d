/*
 * Handles a pick in the dictionary list dialog: it makes the mapped dictionary current, rebinds
 * the result list for activeIndex and resets resultPos to 0. It also records an analytics event,
 * closes the dialog and puts the trimmed search text back in the box.
 */
package cn.velvevik.main;

import android.content.DialogInterface;

import com.mobclick.android.MobclickAgent;

import java.util.List;

final class DictSelectDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;
    private final List indices;

    DictSelectDialogListener(MainActivity activity, List indices) {
        this.activity = activity;
        this.indices = indices;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The clicked row indexes indices, which maps dialog rows to the numbers passed to
        // setCurrentPos.
        this.activity.dict.getDictManager().setCurrentPos(((Integer) this.indices.get(which)).intValue());
        this.activity.dict.bindResultAdapter(this.activity.activeIndex);
        this.activity.resultPos = 0;
        MobclickAgent.onEvent(this.activity, "main_listdict");
        dialog.dismiss();
        // setText notifies any text watchers on the box even for identical text, and blank text is
        // skipped entirely.
        String text = this.activity.searchBox.getText().toString().trim();
        if(text.length() > 0) {
            this.activity.searchBox.setText(text);
        }

    }
}
