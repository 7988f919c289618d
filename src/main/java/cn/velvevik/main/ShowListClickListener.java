/*
 * Click listener that asks its MainActivity to show the list, passing true.
 */
package cn.velvevik.main;

import android.view.View;

final class ShowListClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShowListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.showList(true);
    }
}
