/*
 * Click handler for the close button that DialogManager.show adds; it dismisses the manager's
 * dialog only if it is showing, so repeated clicks do nothing.
 */
package cn.domob.android.ads;

import android.view.View;

/**
 * 关闭Dialog的点击动作。
 */
final class DialogCloseClickListener implements View.OnClickListener {

    final DialogManager manager;

    DialogCloseClickListener(DialogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onClick(View v) {
        if (manager.dialog.isShowing()) {

            manager.dialog.dismiss();
        }
    }
}
