/*
 * Background task that saves raw splash image bytes through the web view, stores the resulting
 * path in the splash image cache under the given alias, and then tells the page script that the
 * asset is ready. When saving returns no path, neither the cache nor the script is touched.
 */
package cn.domob.android.ads;

import android.content.ContentValues;

/**
 * 将非编码的开屏广告图片保存到文件
 */
final class SplashImageSaver implements Runnable {

    /** 开屏广告图片内容 */
    final ImageData imageData;

    /** 开屏广告图片别名 */
    final String alias;

    /** 保存开屏广告图片需通知的视图 */
    final AdWebView webView;

    /**
     * 创建非编码的开屏广告图片的保存任务
     * 
     * @param webView
     *            保存开屏广告图片需通知的视图
     * @param imageData
     *            非编码的开屏广告图片内容
     * @param alias
     *            开屏广告图片别名
     */
    SplashImageSaver(AdWebView webView, ImageData imageData, String alias) {
        this.webView = webView;
        this.imageData = imageData;
        this.alias = alias;
    }

    public final void run() {
        byte[] imageBytes = imageData.getData();
        String imagePath = webView.saveImage(imageBytes, imageData.getName());
        if (imagePath != null) {
            AdWebView.logger.debug("Image saved:" + imagePath);
            try {
                ResourceCache resCache = ResourceCache.getInstance(webView.getContext());
                ContentValues imgRes = new ContentValues();
                imgRes.put("location", imagePath);
                // Matches the cache row whose alias column equals this task's alias, and the
                // update sets that row's location to the saved path.
                String whereClause = "alias= \"" + alias + "\"";
                resCache.update("domob_splash_img_cache_res", imgRes, whereClause);
            } catch (Exception e) {
                AdWebView.logger.info(e);
            }
            // Alias a and path p produce the call domobjs.assetReady('a', 'p'), with both values
            // passed as quoted string literals.
            String evalCommand = String.format(
                    "domobjs.assetReady('%s', '%s')", alias, imagePath);
            webView.evaluateScript(evalCommand);
        } else {
            AdWebView.logger.error("Error in saving image.");
        }
    }
}
