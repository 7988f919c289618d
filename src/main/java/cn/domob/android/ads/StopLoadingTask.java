package cn.domob.android.ads;

/**
 * 停止 WebView 加载的任务。
 *
 */
final class StopLoadingTask implements Runnable {
    /** 计时器。 */
    final WebViewTimeoutThread timer;

    /**
     * 构造函数，请使用 {@link WebViewTimeoutThread} 作为参数。
     *
     * @param timer 计时器
     */
    StopLoadingTask(WebViewTimeoutThread timer) {
        this.timer = timer;
    }

    @Override
    public final void run() {
        // Runs on the UI thread, posted by the timer after a timeout.
        timer.loader.webView.stopLoading();
    }
}
