package cn.domob.android.ads;

import android.view.View;

/**
 * 用户点击区域。
 */
final class ActionClickListener implements View.OnClickListener {

    final AdDialog2 owner;

    ActionClickListener(AdDialog2 owner) {

        this.owner = owner;
    }

    /**
     * Forwards to access$1400. Exceptions are not caught here.
     */
    @Override
    public final void onClick(View arg0) {

        AdDialog2.access$1400(owner);
    }
}
