package cn.velvevik.main;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a group shows that word's entries of every dictionary. */
final class GroupListClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    GroupListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String word = this.activity.searchBox.getText().toString().trim();
        if (this.activity.dict.selectEntryGroup(word, position)) {
            this.activity.showResult();
        }
    }
}
