package cn.domob.android.ads;

import android.view.View;

/**
 * 用户点击跳转intent。
 */
final class IntentClickListener implements View.OnClickListener {

    final AdDialog2 owner;

    IntentClickListener(AdDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {

        // Any exception from access$1600 is logged with the intent URL and swallowed, so the click
        // never propagates it.
        try {

            AdDialog2.access$1600(owner);
        } catch (Exception e) {

            AdDialog2.logger.error(this, "intent " + owner.intentUrl + " error");
        }
    }
}
