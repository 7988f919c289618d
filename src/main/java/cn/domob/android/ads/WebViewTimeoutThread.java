package cn.domob.android.ads;

import android.app.Activity;

/**
 * 计算加载时间，如果超过指定时间，则停止加载
 * <p>
 */
final class WebViewTimeoutThread extends Thread {

    /** 线程已执行的时间。 */
    private int elapsedSeconds = 0;
    
    /**
     * 持有加载器的引用
     */
    final WebViewLoader loader;

    /**
     * 构造方法
     */
    WebViewTimeoutThread(WebViewLoader loader) {
        super();
        this.loader = loader;
    }

    /**
     * 进行时间计数，如果时间到达或者页面加载结束，则退出循环。如果是超时，则停止 WebView 的加载。
     */
    @Override
    public final void run() {
        // Each pass sleeps one second before counting, so timeout is in seconds; with timeout 5
        // the page gets about five seconds.
        while ((elapsedSeconds < loader.timeout) && !loader.pageFinished) {
            try {
                sleep(1000L);
                elapsedSeconds++;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // elapsedSeconds equals timeout only when the count ran out, so a finished page or an error
        // takes no action.
        if ((elapsedSeconds == loader.timeout) && !loader.pageFinished && !loader.errorOccurred) {
        	WebViewLoader.logger.error("WebView 加载超时");
        	loader.markTimedOut();
        	loader.notifyAdLoadFailed();
            // context must be an Activity; stopLoading is posted to its UI thread.
            if (loader.loadPending) {
                ((Activity)loader.context).runOnUiThread(new StopLoadingTask(this));
            }
        }
    }
}
