/*
 * Dialog button handler that runs the ad container's action whichever button is pressed; it never
 * reads the dialog or the button index.
 */
package cn.domob.android.ads;

import android.content.DialogInterface;

/**
 * 消息对话框点击按钮的回调事件<br>
 * 包含执行行为
 */
final class ActivityActionClickListener implements DialogInterface.OnClickListener {

    /**
     * 广告容器
     */
    final DomobActivity activity;

    /**
     * 构造广告容器的回调事件
     * 
     * @param activity
     *            广告容器
     */
    ActivityActionClickListener(DomobActivity activity) {
        this.activity = activity;
    }


    public final void onClick(DialogInterface dialog, int which) {
        activity.action();
    }
}
