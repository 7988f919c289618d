/*
 * Click listener that calls refresh on the MainActivity it was built with.
 */
package cn.velvevik.main;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final MainActivity activity;

    RefreshClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.refresh();
    }
}
