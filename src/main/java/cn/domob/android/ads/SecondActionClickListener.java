package cn.domob.android.ads;

import android.view.View;

/**
 * 用户点击区域。
 */
final class SecondActionClickListener implements View.OnClickListener {

    final LandingPageDialog owner;

    SecondActionClickListener(LandingPageDialog owner) {
        this.owner = owner;
    }

    /**
     * Forwards to performSecondAction. Unlike the intent listeners, it catches no exceptions.
     */
    @Override
    public final void onClick(View view) {

        LandingPageDialog.performSecondAction(owner);
    }
}
