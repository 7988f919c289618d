package cn.domob.android.ads;

import android.view.View;

/**
 * 用户点击跳转，失败时记录错误。
 */
final class BrowserIntentClickListener implements View.OnClickListener {
    final AdDialog2 owner;

    BrowserIntentClickListener(AdDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        // Same handling as IntentClickListener, but calls access$1800. Failures are only logged
        // with owner.intentUrl.
        try {
            AdDialog2.access$1800(owner);
        } catch (Exception e) {
            AdDialog2.logger.error(this, "intent " + owner.intentUrl + " error");
        }
    }
}
