package cn.domob.android.ads;

/**
 * 在WebView中读取URL地址任务
 */
final class LoadUrlTask implements Runnable {

    /**
     * 消息展示所在的页面
     */
    final AdWebView webView;

    /**
     * 需读取的URL地址
     */
    final String url;

    /**
     * 创建读取URL地址了任务
     * 
     * @param webView
     *            消息展示所在的页面
     * @param url
     *            需读取的URL地址
     */
    LoadUrlTask(AdWebView webView, String url) {
        this.webView = webView;
        this.url = url;
    }

    public final void run() {
        webView.loadUrl(url);
    }
}
