/*
 * Dismiss listener that detaches the dialog's content view and then tells the optional callbacks
 * carried in DialogParams that the dialog is gone.
 */
package cn.domob.android.ads;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/**
 * 对话框关闭Listener。
 */
final class DialogManagerDismissListener implements DialogInterface.OnDismissListener {

    final DialogManager manager;
    final View view;
    /**
     * Carries both callbacks; either may be null.
     */
    final DialogParams params;

    DialogManagerDismissListener(DialogManager manager, View view, DialogParams params) {
        this.manager = manager;
        this.view = view;
        this.params = params;
    }

    /**
     * Emptying the content layout leaves the view parentless, so DialogManager.show accepts it again.
     * dismissCallback runs before onDismissed.
     */
    @Override
    public final void onDismiss(DialogInterface dialog) {
        ((ViewGroup) view.getParent()).removeAllViews();
        // Each callback is checked on its own, so one can be set without the other.
        if (params.dismissCallback != null) {

            params.dismissCallback.onDialogClosed();
        }
        if (params.displayCallback != null) {

            params.displayCallback.onDismissed();
        }
    }
}
