/*
 * Click handler that closes its LandingPageDialog through the static LandingPageDialog.close, the
 * same call a domob close link makes.
 */
package cn.domob.android.ads;

import android.view.View;

/**
 * 点击关闭的处理类。
 */
final class CloseClickListener implements View.OnClickListener {

    final LandingPageDialog owner;

    CloseClickListener(LandingPageDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {

        LandingPageDialog.close(owner);
    }
}
