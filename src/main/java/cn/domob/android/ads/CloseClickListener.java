package cn.domob.android.ads;

import android.view.View;

/**
 * 点击关闭的处理类。
 */
final class CloseClickListener implements View.OnClickListener {

    final AdDialog2 owner;

    CloseClickListener(AdDialog2 owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {

        AdDialog2.access$900(owner);
    }
}
