package cn.velvevik.main;

import android.view.View;
import android.widget.AdapterView;

/** A tap on a group of the list shows that group's entries for the typed word. */
final class ResultItemClickListener implements AdapterView.OnItemClickListener {
    final FloatActivity activity;

    ResultItemClickListener(FloatActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String word = this.activity.searchInput.getText().toString().trim();
        if (this.activity.dict.selectEntryGroup(word, position)) {
            this.activity.showResultView();
            this.activity.playWordAudio(this.activity.autoSound);
        }
    }
}
