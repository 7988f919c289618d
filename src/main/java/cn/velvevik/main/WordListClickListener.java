package cn.velvevik.main;

import android.view.View;
import android.widget.AdapterView;

/** A tap on the active dictionary's word list opens that entry. */
final class WordListClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    WordListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.resultPos = position;
        if (this.activity.dict.loadEntryAt(position)) {
            this.activity.showResult();
        }
    }
}
