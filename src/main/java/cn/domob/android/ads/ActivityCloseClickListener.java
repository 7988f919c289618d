/*
 * Dialog cancel handler that stops the ad manager registered for the container's app id, along
 * with that manager's location updates, and then closes the container.
 */
package cn.domob.android.ads;

import android.content.DialogInterface;

import cn.domob.android.core.AdManager;
import cn.domob.android.core.GpsManager;

/**
 * 消息对话框取消按钮的回调事件<br>
 * 包括退出广告容器
 */
final class ActivityCloseClickListener implements DialogInterface.OnClickListener {

    /**
     * 广告容器
     */
    final DomobActivity activity;

    /**
     * 构造广告容器消息对话框取消按钮的回调事件
     * 
     * @param activity
     *            广告容器
     */
    ActivityCloseClickListener(DomobActivity activity) {
        this.activity = activity;
    }


    public final void onClick(DialogInterface dialog, int which) {
        // The manager is looked up by app id in the shared instances map; when none is registered,
        // nothing is stopped but the container is still finished.
        AdManager adManager = (AdManager) AdManager.instances.get(activity.appId);
        if (null != adManager) {
            adManager.stop();
            GpsManager gpsManager = adManager.getGpsManager();
            if (null != gpsManager) {
                gpsManager.stopUpdates();
            }
        }
        activity.finish();
    }
}
