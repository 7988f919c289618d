/*
 * Handles the cancel button by calling the adapter's uncheckAll and then hiding the activity's
 * panel.
 */
package cn.mitetro.lib;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
    final OpenFileActivity activity;

    CancelClickListener(OpenFileActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.adapter.uncheckAll();
        activity.panel.setVisibility(View.GONE);
    }
}
