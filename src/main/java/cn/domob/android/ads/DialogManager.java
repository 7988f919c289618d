/*
 * Builds and shows a full-screen translucent dialog that wraps a caller's view, laid out and timed
 * by a DialogParams. show creates the Dialog, a root layout and a sized content layout, then posts
 * delayed tasks on the manager's Handler: ShowButtonRunnable reveals the close button and
 * EnableCancelRunnable allows cancelling after params.delay, while AutoCloseRunnable dismisses
 * after autoCloseDelay. These tasks and the click and dismiss listeners all reach the dialog
 * through the manager's dialog field, so show must run before any of them.
 */
package cn.domob.android.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * 显示Dialog。
 */
class DialogManager {

    Dialog dialog;
    static Logger logger;
    /**
     * Created with the manager, so it binds to the creating thread's looper, and the delayed tasks
     * from show run on that thread.
     */
    Handler handler = new Handler();
    static {
        logger = new Logger(DialogManager.class.getSimpleName());
    }

    private DialogManager() {
    }

    /**
     * The only way to construct from outside; the byte argument is ignored.
     */
    DialogManager(byte b) {
        this();
    }

    /**
     * A null view, or one that already has a parent, is only logged and no dialog is created.
     */
    static void show(DialogManager manager, View view, DialogParams params) {
        // 只显示尚未加入其他ViewGroup的View
        if (view != null && view.getParent() == null) {
            Context context = params.context;
            int width = params.width;
            int height = params.height;
            // Replaces any earlier dialog in the field; the dismiss listener receives the manager,
            // the view and the params.
            manager.dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
            manager.dialog.setOnDismissListener(new DialogManagerDismissListener(manager, view, params));
            RelativeLayout rootLayout = new RelativeLayout(context);
            rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            if (params.translucentBackground) {
                // Alpha 150 of 255 gives black at about 59% opacity behind the content.
                rootLayout.setBackgroundColor(Color.argb(150, 0, 0, 0));
            }
            RelativeLayout contentLayout = new RelativeLayout(context);
            RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(width, height);
            // With no alignment flag the content is centered; flags combine, so alignRight plus
            // alignBottom pins it to the bottom-right corner.
            if (!params.alignLeft && !params.alignTop && !params.alignRight && !params.alignBottom) {
                contentParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            }
            if (params.alignLeft) {
                contentParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            }
            if (params.alignRight) {
                contentParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }
            if (params.alignTop) {
                contentParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            if (params.alignBottom) {
                contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            RelativeLayout.LayoutParams viewParams = new RelativeLayout.LayoutParams(width, height);
            viewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            contentLayout.addView(view, viewParams);
            if (params.showCloseButton) {
                // 40 dp in pixels; at density 1.5 this gives 60 px on each side.
                int buttonWidth = (int) (DeviceInfo.getDensity(context) * 40.0F);
                int buttonHeight = (int) (DeviceInfo.getDensity(context) * 40.0F);
                ImageButton closeButton = new ImageButton(context);
                // Starts hidden; ShowButtonRunnable makes it visible after params.delay, so it
                // cannot be tapped before then.
                closeButton.setVisibility(View.GONE);
                closeButton.setBackgroundDrawable(AssetUtils.loadDrawable(context, "domob_close.png"));
                RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                contentLayout.addView(closeButton, buttonParams);
                closeButton.setOnClickListener(new DialogCloseClickListener(manager));
                manager.handler.postDelayed(new ShowButtonRunnable(manager, closeButton), params.delay);
            }
            if (params.delayCancel) {
                // Back and outside taps cannot close the dialog until EnableCancelRunnable runs
                // after the same delay.
                manager.dialog.setCancelable(false);
                manager.handler.postDelayed(new EnableCancelRunnable(manager, params), params.delay);
            }
            if (params.autoClose) {
                // Timed from this post and not from delay: with delay 3000 and autoCloseDelay
                // 5000, the button appears at 3 s and the dialog closes at 5 s.
                manager.handler.postDelayed(new AutoCloseRunnable(manager), params.autoCloseDelay);
            }
            rootLayout.addView(contentLayout, contentParams);
            manager.dialog.setContentView(rootLayout);
            manager.dialog.show();
            if (params.displayCallback != null) {
                params.displayCallback.onShown();
                return;
            }
        } else {
            logger.error("\u9700\u8981\u5f39\u51fa\u663e\u793a\u7684View\u5df2\u7ecf\u88ab\u52a0\u8f7d\u5176\u4ed6ViewGroup\u4e2d\uff0c\u9700\u8981remove\u4e4b\u540e\u663e\u793a\u3002");
        }
    }

    /**
     * Does nothing before show has created a dialog or after it has closed.
     */
    public final void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
