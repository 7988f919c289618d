/*
 * When a dialog is dismissed, empties the view group that holds the ad web view, removing the web
 * view and any siblings, and then finishes the container.
 */
package cn.domob.android.ads;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.view.ViewGroup;

/**
 * 对话框消失时的回调事件<br>
 * 包括清理视图所有内容和退出广告容器动作
 */
final class ClearViewOnDismissListener implements OnDismissListener {

    /**
     * 广告容器
     */
    final DomobActivity activity;

    /**
     * 安卓系统自带的网页容器
     */
    final AdWebView webView;

    /**
     * 构造广告容器对话框关闭时的回调事件
     * 
     * @param activity
     *            广告容器
     * @param webView
     *            安卓系统自带的网页容器
     */
    ClearViewOnDismissListener(DomobActivity activity, AdWebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    public final void onDismiss(DialogInterface dialog) {
        // The web view must still be attached to a ViewGroup parent at dismissal, since the parent
        // is emptied directly without a null check.
        ViewGroup root = (ViewGroup) webView.getParent();
        root.removeAllViews();
        activity.finish();
    }
}
