/*
 * Turns WebView page events into a single AdCallback result for a WebViewLoader by reading and
 * setting the loader's shared flags. onReceivedError records the error and reports failure.
 * onPageFinished reports failure if an error or timeout was recorded, and success otherwise. The
 * callbackNotified flag ensures that only the first of these reports reaches the callback.
 */
package cn.domob.android.ads;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class LoadingWebViewClient extends WebViewClient
{
	final WebViewLoader loader;
	LoadingWebViewClient(WebViewLoader loader)
	{
		this.loader=loader;
	}
	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		loader.logger.info(loader, "onPageFinished");
		// A received error or a timeout marked before the page finishes sends this finish down the
		// failure path.
		if (loader.errorOccurred) 
		{
			if (loader.callback != null && ! loader.callbackNotified) 
			{
				loader.callbackNotified = true;
				loader.logger.info(loader, "Callback error");
				loader.callback.onFailure(loader.webView);
			}
		}
		else 
		{
			// pageFinished is set only when no error was recorded.
			loader.pageFinished = true;
			if (loader.callback != null && ! loader.callbackNotified) 
			{
				loader.callbackNotified = true;
				loader.logger.info(loader, "Callback success");
				loader.callback.onSuccess(loader.webView);
			}
		}
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		loader.logger.info(loader, "onPageStarted");
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		// The error flag is set before notifying, so a later onPageFinished also sees the failure.
		// Because callbackNotified is already set, it reports nothing more.
		loader.errorOccurred = true;
		if (loader.callback != null && ! loader.callbackNotified) 
		{
			loader.callbackNotified = true;
			loader.logger.info(loader, "Callback error");
			loader.callback.onFailure(loader.webView);
		}
	}
}
