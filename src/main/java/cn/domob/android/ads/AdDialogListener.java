/*
 * Callbacks for a dialog being shown, reaching its minimum display time, and being dismissed.
 */
package cn.domob.android.ads;

/**
 * 广告对话框监听器接口。
 */
interface AdDialogListener {
    public abstract void onMinimumTimeReached();

    public abstract void onDismissed();

    public abstract void onShown();
}
