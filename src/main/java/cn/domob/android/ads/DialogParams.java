/*
 * A mutable set of layout, timing and callback settings that DialogManager.show reads once while
 * it builds a dialog. The defaults give a full-screen, centered, non-translucent dialog with no
 * close button, no delays and no auto close.
 */
package cn.domob.android.ads;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * 广告对话框构造需要的参数类。
 */
final class DialogParams {

    /**
     * Used for the Dialog and its views; show also uses it for screen density and to load the
     * close image.
     */
    Context context;
    /**
     * MATCH_PARENT fills the root layout; show applies width and height to both the content
     * container and the wrapped view.
     */
    int width = RelativeLayout.LayoutParams.MATCH_PARENT;
    int height = RelativeLayout.LayoutParams.MATCH_PARENT;
    // 窗口显示位置
    boolean alignTop = false;
    boolean alignBottom = false;
    boolean alignLeft = false;
    boolean alignRight = false;
    // 窗口关闭回调接口
    DialogCallback dismissCallback;
    // 窗口显示回调接口
    AdDialogListener displayCallback;
    // 是否显示关闭按钮
    boolean showCloseButton = false;
    // 是否在最小显示时间内禁止取消
    boolean delayCancel = false;
    // 显示后最小显示时间，此时间内不显示关闭按钮且不可取消
    int delay = 0;
    // 是否在展示一段时间后自动关闭
    boolean autoClose = false;
    /**
     * Milliseconds from show until AutoCloseRunnable dismisses the dialog; read only when
     * autoClose is true.
     */
    int autoCloseDelay = 0;
    // 对话框是否半透明背景
    boolean translucentBackground = false;

    DialogParams(Context context) {
        this.context = context;
    }

    /**
     * Each helper sets one flag and returns the value written. clearAlignLeft, clearAlignTop and
     * clearAlignRight clear their flag, while setAlignBottom sets alignBottom.
     */
    static boolean setDelayCancel(DialogParams params) {
        params.delayCancel = true;
        return true;
    }

    static boolean setAutoClose(DialogParams params) {
        params.autoClose = true;
        return true;
    }

    static boolean setTranslucentBackground(DialogParams params) {
        params.translucentBackground = true;
        return true;
    }

    static boolean clearAlignLeft(DialogParams params) {
        params.alignLeft = false;
        return false;
    }

    static boolean clearAlignTop(DialogParams params) {
        params.alignTop = false;
        return false;
    }

    static boolean clearAlignRight(DialogParams params) {
        params.alignRight = false;
        return false;
    }

    static boolean setAlignBottom(DialogParams params) {
        params.alignBottom = true;
        return true;
    }
}
