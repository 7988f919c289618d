package com.google.ads.util;

import android.content.DialogInterface;
import android.webkit.JsResult;

/**
 * A listener that cancels the result.
 */
final class JsResultCancelClickListener implements DialogInterface.OnClickListener {
  final JsResult result;

  JsResultCancelClickListener(JsResult result) {
    this.result = result;
  }

  /**
   * Cancels the result.
   */
  public final void onClick(DialogInterface dialog, int which) {
    // The pressed button index is ignored. Every click reports cancel to the page.
    result.cancel();
  }
}
