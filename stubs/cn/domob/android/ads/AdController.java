// Stand-in for the Domob SDK's ad controller: no request is sent, no event reported and no ad rendered.
package cn.domob.android.ads;

import android.content.Context;
import android.webkit.WebView;

class AdController implements UrlOverrideListener {

	Context context;
	DomobAdView adView;
	final WebViewHolder webViewHolder = new WebViewHolder();

	AdController(String publisherId) {
	}

	AdController(DomobAdView adView, String publisherId) {
		this.adView = adView;
		this.context = adView.getContext();
	}

	void reportEvent(String event, String kind, Object info) {
	}

	void reportError(String error) {
	}

	Object getAdInfo() {
		return null;
	}

	Object getTrackingInfo() {
		return null;
	}

	void setAutoRefresh(boolean enabled) {
	}

	void stopRefresh() {
	}

	void setRefreshEnabled(boolean enabled) {
	}

	void cancelPendingRefresh() {
	}

	// No response has been received.
	AdResponse getResponse() {
		return null;
	}

	Settings getSettings() {
		return new Settings();
	}

	void loadResponse(AdResponse response, int code) {
		onAdResponse(response, code);
	}

	public void onAdResponse(AdResponse response, int code) {
	}

	public void onWebViewAttached(AdWebView webView) {
	}

	public void onWebViewDetached(AdWebView webView) {
	}

	protected void setupWebView() {
	}

	void showWebView(AdWebView webView) {
	}

	public void onOverrideUrl(WebView view, String url) {
	}

	static final class WebViewHolder {
		AdWebView webView;

		AdWebView getWebView() {
			return webView;
		}
	}

	// The splash settings: nothing cut, no refresh, no auto dismiss.
	static final class Settings {
		Settings getSplashConfig() {
			return this;
		}

		boolean isCutImageEnabled() {
			return false;
		}

		int getRefreshInterval() {
			return 0;
		}

		int getDismissInterval() {
			return 0;
		}
	}
}
