package cn.domob.android.ads;

import android.content.Context;

class WebViewLoader
{
	static Logger logger = new Logger(WebViewLoader.class.getSimpleName());
	
	Context context;
	AdWebView webView;
	
	boolean loadPending;
	boolean errorOccurred;
	boolean pageFinished;
	
	AdCallback callback;
	int timeout;
	/**
	 * Set before any callback, so success or failure is reported at most once.
	 */
	boolean callbackNotified;
	
	WebViewLoader(Context context, AdCallback callback)
	{
		
		loadPending = true;
		errorOccurred = false;
		pageFinished = false;
		this.callbackNotified = false;	
		this.context = context;
		this.timeout = 10;
		this.callback = callback;
	}
	protected final void load( AdWebView webView, String baseUrl, String data)
	{
		// load marks a load pending, so a timeout stops it; calling doLoad directly leaves the flag unchanged.
		this.loadPending = true;
		doLoad(webView,baseUrl,data);
	}
	protected final void doLoad( AdWebView webView, String baseUrl, String data)
	{
		this.webView = webView;
		webView.setWebViewClient(new LoadingWebViewClient(this));
		logger.info(this, "load URL time: " + System.currentTimeMillis());
		// The timeout thread starts before the load call, so it covers the whole load.
		new WebViewTimeoutThread(this).start();
		// Null data means baseUrl is loaded as an ordinary URL.
		if (data == null) 
		{
			logger.info(this, "Load URL.");
			webView.loadUrl(baseUrl);
		}
		else 
		{
			logger.info(this, "Load data with base URL.");
			webView.loadDataWithBaseURL(baseUrl + '/', data, "text/html", "UTF-8", null);
		}
	}
	
	// A timeout counts as an error, so a late onPageFinished takes the failure path.
	final void markTimedOut()
	{
		errorOccurred = true;
	}
	
	// Reports the failure through the callback, at most once.
	final void notifyAdLoadFailed()
	{
		if (callback != null && !callbackNotified) 
		{
			callbackNotified = true;
			logger.info(this, "Callback error");
			callback.onFailure(webView);
		}
	}
	
}
