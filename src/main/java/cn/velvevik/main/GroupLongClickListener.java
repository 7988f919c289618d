package cn.velvevik.main;

import android.view.View;
import android.widget.AdapterView;

/** A long press on a group offers its dictionaries, to show the entry of one of them. */
final class GroupLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainActivity activity;

    GroupLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.dict.showGroupChoices(position);
        return true;
    }
}
