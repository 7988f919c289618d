/*
 * Posted by DialogManager.show after params.delay when delayCancel is set. It logs a message,
 * makes the dialog cancelable again, and tells displayCallback, if there is one, that the minimum
 * display time has passed.
 */
package cn.domob.android.ads;

/**
 * 允许关闭打开的窗口。
 */
final class EnableCancelRunnable implements Runnable {

    final DialogParams params;
    final DialogManager manager;

    EnableCancelRunnable(DialogManager manager, DialogParams params) {
        this.manager = manager;
        this.params = params;
    }

    @Override
    public final void run() {
        manager.logger.info("\u5c55\u73b0\u65f6\u95f4\u5230\u8fbe\u6700\u5c0f\u5c55\u73b0\u65f6\u95f4\u3002");
        manager.dialog.setCancelable(true);
        if (params.displayCallback != null) {

            params.displayCallback.onMinimumTimeReached();
        }
    }
}
