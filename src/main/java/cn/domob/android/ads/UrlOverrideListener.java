package cn.domob.android.ads;

import android.webkit.WebView;

/**
 * 声明URL被重载的处理回调方法
 */
interface UrlOverrideListener {

    /**
     * URL地址被重载时回调此方法
     * 
     * @param view
     *            需要处理URL地址的WebView
     * @param url
     *            需要重载处理的URL地址
     */
    void onOverrideUrl(WebView view, String url);
}
