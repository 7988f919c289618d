/*
 * Ties page loading to the host's bars: the icon hides and the progress bar shows when a page
 * starts, and the title bar and nav buttons are refreshed when it finishes. It also routes each
 * link the page tries to open.
 */
package com.brabeto.android.ads;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URISyntaxException;

final class AdWebViewClient extends WebViewClient {	
	private AdWebView webView;

	AdWebViewClient(AdWebView webView) {
		this.webView = webView;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		webView.pageHost.titleBar.resetLoading();
		webView.pageHost.navBar.updateButtons();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		TitleBar titleBar = webView.pageHost.titleBar;
		titleBar.icon.setVisibility(View.GONE);
		titleBar.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		try {
			// Https links go to openUrl; other links go to openLink when hasLinkPrefix accepts them,
			// and otherwise load in this view.
			if (!URLUtil.isHttpsUrl(url)) {
				if (!AdUtil.hasLinkPrefix(url)) {
					view.loadUrl(url);
				} else {
					AdUtil.openLink(webView.context, url);
				}
			} else {
				AdUtil.openUrl(webView.context, url);
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		// Always true, so WebView never loads a link by itself: the plain case is loaded
		// explicitly above, and a URISyntaxException drops the link.
		return true;
	}
}
