/*
 * A final WebView client that holds a DomobAdView and passes URL interception to UrlOverrideClient
 * with the given listener.
 */
package cn.domob.android.ads;

import android.webkit.WebView;

final class AdWebViewClient extends UrlOverrideClient
{
	final DomobAdView adView;
	
	AdWebViewClient(DomobAdView adView, UrlOverrideListener handler)
	{
		super(handler);
		this.adView=adView;
	}
	
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) 
	{
		// Adds no behaviour of its own; the override only makes the method final.
		return super.shouldOverrideUrlLoading(view, url);
	}
}
