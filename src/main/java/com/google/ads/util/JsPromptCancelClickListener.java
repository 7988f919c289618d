package com.google.ads.util;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

/**
 * A listener that cancels the result.
 */
final class JsPromptCancelClickListener implements DialogInterface.OnClickListener {
  final JsPromptResult result;

  JsPromptCancelClickListener(JsPromptResult result) {
    this.result = result;
  }

  /**
   * Cancels the result.
   */
  public final void onClick(DialogInterface dialog, int which) {
    // Any click cancels the prompt, and the text field's content is not sent.
    result.cancel();
  }
}
