package cn.domob.android.ads;

import android.view.View;

/**
 * 用户点击区域。
 */
final class ActionClickListener implements View.OnClickListener {

    final LandingPageDialog owner;

    ActionClickListener(LandingPageDialog owner) {

        this.owner = owner;
    }

    /**
     * Forwards to performAction. Exceptions are not caught here.
     */
    @Override
    public final void onClick(View view) {

        LandingPageDialog.performAction(owner);
    }
}
