package cn.domob.android.ads;

import android.view.View;

/**
 * 用户点击跳转，失败时记录错误。
 */
final class BrowserIntentClickListener implements View.OnClickListener {
    final LandingPageDialog owner;

    BrowserIntentClickListener(LandingPageDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View arg0) {
        // Same handling as IntentClickListener, but calls startBrowserIntent. Failures are only logged
        // with owner.intentUrl.
        try {
            LandingPageDialog.startBrowserIntent(owner);
        } catch (Exception e) {
            LandingPageDialog.logger.error(this, "intent " + owner.intentUrl + " error");
        }
    }
}
