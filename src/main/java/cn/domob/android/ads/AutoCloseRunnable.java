/*
 * Posted by DialogManager.show with autoCloseDelay. When it runs, it logs a message and then
 * dismisses the manager's dialog only if it is still showing, so a dialog the user already closed
 * is left alone.
 */
package cn.domob.android.ads;

/**
 * 自动关闭对话框。
 */
final class AutoCloseRunnable implements Runnable {

    final DialogManager manager;

    AutoCloseRunnable(DialogManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        manager.logger.info("\u5c55\u73b0\u65f6\u95f4\u5230\u8fbe\u81ea\u52a8\u5173\u95ed\u65f6\u95f4\u3002");
        if (manager.dialog.isShowing()) {

            manager.dialog.dismiss();
        }
    }
}
