package com.google.ads.util;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * A listener that cancels the result.
 */
final class JsResultCancelListener implements DialogInterface.OnCancelListener {
  final JsResult result;

  JsResultCancelListener(JsResult result) {
    this.result = result;
  }

  /**
   * Cancels the result.
   */
  public final void onCancel(DialogInterface dialog) {
    // A dismissed dialog is reported to the page the same way as pressing cancel.
    result.cancel();
  }
}
