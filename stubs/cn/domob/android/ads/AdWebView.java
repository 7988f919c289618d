// Stand-in for the Domob SDK's ad WebView: a plain WebView that saves no image.
package cn.domob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

final class AdWebView extends WebView {

	static Logger logger = new Logger(AdWebView.class.getSimpleName());

	AdWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	String saveImage(byte[] data, String name) {
		return null;
	}

	void evaluateScript(String script) {
		evaluateJavascript(script, null);
	}
}
