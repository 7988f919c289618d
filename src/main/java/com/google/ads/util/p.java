package com.google.ads.util;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

/**
 * A listener that confirms the result.
 */
final class p implements DialogInterface.OnClickListener {
  final JsPromptResult a;
  final EditText b;

  p(JsPromptResult result, EditText editText) {
    this.a = result;
    this.b = editText;
  }

  /**
   * Confirms the result.
   */
  public final void onClick(DialogInterface dialog, int which) {
    // The field is read at click time, so edits made while the dialog is open are returned.
    a.confirm(b.getText().toString());
  }
}
