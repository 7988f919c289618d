/*
 * Each click, from whatever view it is set on, is passed straight to the activity this listener
 * was built with.
 */
package cn.mitetro.lib;

import android.view.View;

/**
 * Forwards the click to OpenFileActivity.returnSelection.
 */
final class SelectClickListener implements View.OnClickListener
{
    final OpenFileActivity activity;

    SelectClickListener(OpenFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.returnSelection();
    }
}
