package com.google.ads.util;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * A listener that cancels the result.
 */
final class k implements DialogInterface.OnCancelListener {
  final JsResult a;

  k(JsResult result) {
    this.a = result;
  }

  /**
   * Cancels the result.
   */
  public final void onCancel(DialogInterface dialog) {
    // A dismissed dialog is reported to the page the same way as pressing cancel.
    a.cancel();
  }
}
