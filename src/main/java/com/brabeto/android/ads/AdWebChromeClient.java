/*
 * Shows the page's JavaScript alert, confirm and prompt requests as native dialogs, and passes the
 * page's icon and title to the host's title bar. Each dialog hands its JsResult to a small
 * listener that resolves it when a button is pressed. onReceivedTitle loads the title into the
 * ScrollingTextView's fields and schedules a ScrollTimerTask. The icon that
 * AdWebViewClient.onPageStarted hides is shown again here.
 */
package com.brabeto.android.ads;

import strings.StringTable;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;

import java.util.Timer;

final class AdWebChromeClient extends WebChromeClient {
	private AdWebView webView;
	private Timer timer;

	AdWebChromeClient(AdWebView webView) {
		this.webView = webView;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(webView.context);
		dialogBuilder.setTitle(StringTable.get(363));
		dialogBuilder.setMessage(message);
		dialogBuilder.setPositiveButton(android.R.string.ok, new JsAlertOkListener(result));
		// Back and outside taps cannot close the dialog, so only its button closes it and resolves
		// the JsResult.
		dialogBuilder.setCancelable(false);
		dialogBuilder.create();
		dialogBuilder.show();
		// Returning true tells WebView that this client shows the dialog itself, so the default
		// dialog is not shown.
		return true;
	}

	@Override
	public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(webView.context);
		dialogBuilder.setTitle(StringTable.get(355));
		dialogBuilder.setMessage(message);
		dialogBuilder.setPositiveButton(android.R.string.ok, new JsConfirmOkListener(result));
		// Cancel sits on the neutral button: OK calls confirm() and Cancel calls cancel() on the
		// same JsResult.
		dialogBuilder.setNeutralButton(android.R.string.cancel, new JsConfirmCancelListener(result));
		dialogBuilder.setCancelable(false);
		dialogBuilder.create();
		dialogBuilder.show();
		return true;
	}

	@Override
	public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
			JsPromptResult result) {
		AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(webView.context);
		dialogBuilder.setTitle(StringTable.get(348));
		final EditText input = new EditText(webView.context);
		input.setSingleLine();
		// The script's default value pre-fills the field, and OK returns whatever text the field
		// holds when it is clicked.
		input.setText(defaultValue);
		dialogBuilder.setView(input);
		dialogBuilder.setPositiveButton(android.R.string.ok, new JsPromptOkListener(result, input));
		dialogBuilder.setNeutralButton(android.R.string.cancel, new JsPromptCancelListener(result));
		dialogBuilder.setCancelable(false);
		dialogBuilder.show();
		return true;
	}

	@Override
	public final void onReceivedIcon(WebView view, Bitmap icon) {
		super.onReceivedIcon(view, icon);
		TitleBar titleBar = webView.pageHost.titleBar;
		// The title bar may have no icon view, and WebView may report a null bitmap.
		if (titleBar.icon != null && icon != null) {
			titleBar.icon.setImageBitmap(icon);
			titleBar.icon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onReceivedTitle(WebView view, String title) {
		TitleBar titleBar = webView.pageHost.titleBar;
		if (titleBar.title != null) {
			ScrollingTextView titleTextView = titleBar.title;
			titleTextView.text = title;
			titleTextView.textWidth = titleTextView.paint.measureText(title);
			titleTextView.viewWidth = titleTextView.getWidth();
			titleTextView.textX = titleTextView.getPaddingLeft();
			// The baseline is the text size plus a quarter of the spare height, e.g. size 20 in a
			// 40-pixel bar gives 20 + 5 = 25.
			titleTextView.textY = titleTextView.getTextSize()
					+ (titleTextView.targetHeight - titleTextView.getTextSize()) / 4;
			titleTextView.scrollOffset = 0;
			// A new Timer per title starts scrolling 3000 ms after the title arrives; it replaces
			// the previous title's Timer, whose thread ends.
			if (timer != null) {
				timer.cancel();
			}
			timer = new Timer();
			timer.schedule(new ScrollTimerTask(titleTextView), 3000);
		}
		super.onReceivedTitle(view, title);
	}

}
