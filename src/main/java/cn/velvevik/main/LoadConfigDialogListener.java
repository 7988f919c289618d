/*
 * Loads saved configuration number which into the dictionary manager's entry list. On success it
 * shows a toast, reloads all dictionaries, returns to mode 0, records an analytics event and runs
 * the search-text change handler. It then rebinds the results for activeIndex.
 */
package cn.velvevik.main;

import android.content.DialogInterface;

import com.mobclick.android.MobclickAgent;

import java.util.ArrayList;

final class LoadConfigDialogListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    LoadConfigDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if(this.activity.dict.getDictManager().store.loadConfig(which, (ArrayList)this.activity.dict.getDictManager().entries)) {
            this.activity.showToast(this.activity.getResources().getString(2131165318), true);
            this.activity.dict.getDictManager().reloadAll();
            this.activity.switchMode(0);
            MobclickAgent.onEvent(this.activity, "main_loadconfig");
            this.activity.onSearchTextChanged();
            // The boolean from bindResultAdapter picks the view: true keeps the flat list, resets
            // resultPos and puts the text back; false switches to the group list.
            if(this.activity.dict.bindResultAdapter(this.activity.activeIndex)) {
                this.activity.resultPos = 0;
                MainActivity.useGroupList(this.activity, false);
                String text = this.activity.searchBox.getText().toString().trim();
                if(text.length() > 0) {
                    this.activity.searchBox.setText(text);
                }
            } else {
                MainActivity.useGroupList(this.activity, true);
            }
        }

        // The dialog closes whether or not loadConfig succeeded; a failed load shows no message.
        dialog.dismiss();
    }
}
