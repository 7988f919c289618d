package cn.mitetro.lib;

import android.view.View;

/**
 * Unchecks all entries before hiding, so no selection survives the panel.
 */
final class HideListListener implements View.OnClickListener
{
    final OpenFileActivity activity;

    HideListListener(OpenFileActivity activity)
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
