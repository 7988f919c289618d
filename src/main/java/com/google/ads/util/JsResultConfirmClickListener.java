package com.google.ads.util;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * A listener that confirms the result.
 */
final class JsResultConfirmClickListener implements DialogInterface.OnClickListener {
  final JsResult result;

  JsResultConfirmClickListener(JsResult result) {
    this.result = result;
  }

  /**
   * Confirms the result.
   */
  public final void onClick(DialogInterface dialog, int which) {
    // The pressed button index is ignored. Every click confirms the page's dialog.
    result.confirm();
  }
}
