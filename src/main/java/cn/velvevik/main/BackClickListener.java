package cn.velvevik.main;

import android.view.View;

/**
 * The info page's back button: hides the page.
 */
final class BackClickListener implements View.OnClickListener {
    final FileListActivity activity;

    BackClickListener(FileListActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        activity.webContainer.setVisibility(View.GONE);
        activity.clearWebShown();
    }
}
