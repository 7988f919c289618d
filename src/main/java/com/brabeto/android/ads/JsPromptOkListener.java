/*
 * Confirms a JavaScript prompt with the EditText's text, which is read when OK is pressed rather
 * than when the dialog is built. The page's prompt() call then returns what the user typed.
 */
package com.brabeto.android.ads;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.EditText;

final class JsPromptOkListener implements DialogInterface.OnClickListener {
    private final JsPromptResult result;
    private final EditText input;

    JsPromptOkListener(JsPromptResult result, EditText input) {
        this.result = result;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm(input.getText().toString());
    }
}
