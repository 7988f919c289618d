/*
 * Builds the WebView used for ad pages: JavaScript on, focusable and clickable, zoomed to 50
 * percent. Both clients are given this view so they can reach its context and the AdLayout host.
 */
package com.brabeto.android.ads;

import strings.StringTable;

import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class AdWebView extends WebView {	
	Context context;
	/**
	 * Lets both clients reach the host's title bar and nav bar.
	 */
	final AdLayout pageHost;

	protected AdWebView(AdLayout host, Context context) {
		super(context);
		pageHost = host;
		this.context = context;
		
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		setFocusable(true);
		setClickable(true);
		applyHiddenWebSettings();

		setInitialScale(50);

		setWebViewClient(new AdWebViewClient(this));
		setWebChromeClient(new AdWebChromeClient(this));
	}

	// Looks up a WebSettings setter by name and enables it through reflection.
	private void applyHiddenWebSettings() {
		try {
			Method[] methods = WebSettings.class.getMethods();
			for (int i = 0; i < methods.length; i++) {
				if (StringTable.get(325).equals(methods[i].getName())) {
					// Stops at the first method with that name. If none matches, nothing changes,
					// and a reflection failure is only printed, so construction continues.
					methods[i].invoke(getSettings(), new Boolean(true));
					break;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}
}
