/*
 * Dialog button handler that only finishes the ad container, whatever button was pressed, and does
 * no ad manager or location cleanup.
 */
package cn.domob.android.ads;

import android.content.DialogInterface;

/**
 * 消息对话框关闭按钮的回调事件<br>
 * 包含退出容器动作
 */
final class ActivityDismissClickListener implements DialogInterface.OnClickListener {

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
    ActivityDismissClickListener(DomobActivity activity) {
        this.activity = activity;
    }


    public final void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
