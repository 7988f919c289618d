package com.google.ads.util;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

/**
 * A listener that cancels the result.
 */
final class JsPromptCancelListener implements DialogInterface.OnCancelListener {
  final JsPromptResult result;

  JsPromptCancelListener(JsPromptResult result) {
    this.result = result;
  }

  /**
   * Cancels the result.
   */
  public final void onCancel(DialogInterface dialog) {
    // Dismissing without a button press reports a cancel, so the prompt yields no text.
    result.cancel();
  }
}
