/*
 * Confirms a JavaScript prompt with the dialog's EditText text, read when the button is clicked so
 * the user's edits are returned.
 */
package com.google.ads.util;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

/**
 * A listener that confirms the result.
 */
final class JsPromptConfirmClickListener implements DialogInterface.OnClickListener {
  final JsPromptResult result;
  final EditText editText;

  JsPromptConfirmClickListener(JsPromptResult result, EditText editText) {
    this.result = result;
    this.editText = editText;
  }

  /**
   * Confirms the result.
   */
  public final void onClick(DialogInterface dialog, int which) {
    result.confirm(editText.getText().toString());
  }
}
