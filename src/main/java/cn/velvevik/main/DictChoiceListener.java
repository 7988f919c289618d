package cn.velvevik.main;

import android.content.DialogInterface;

/** Shows the entry of the dictionary chosen from a group: which counts from the group's start. */
final class DictChoiceListener implements DialogInterface.OnClickListener {
    final MyDict dict;
    private final int groupStart;

    DictChoiceListener(MyDict dict, int groupStart) {
        this.dict = dict;
        this.groupStart = groupStart;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.dict.resetView();
        MyDict.showFirstEntry(this.dict, this.groupStart + which, this.dict.resultList);
        this.dict.hideResultViews();
        dialog.dismiss();
    }
}
