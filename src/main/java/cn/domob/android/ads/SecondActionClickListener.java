package cn.domob.android.ads;

import android.view.View;

/**
 * 用户点击区域。
 */
final class SecondActionClickListener implements View.OnClickListener {

    final AdDialog2 owner;

    SecondActionClickListener(AdDialog2 owner) {
        this.owner = owner;
    }

    /**
     * Forwards to access$1500. Unlike the intent listeners, it catches no exceptions.
     */
    @Override
    public final void onClick(View view) {

        AdDialog2.access$1500(owner);
    }
}
