package cn.domob.android.ads;

import android.view.View;

/**
 * 用户点击跳转intent。
 */
final class IntentClickListener implements View.OnClickListener {

    final LandingPageDialog owner;

    IntentClickListener(LandingPageDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {

        // Any exception from startIntent is logged with the intent URL and swallowed, so the click
        // never propagates it.
        try {

            LandingPageDialog.startIntent(owner);
        } catch (Exception e) {

            LandingPageDialog.logger.error(this, "intent " + owner.intentUrl + " error");
        }
    }
}
