/*
 * Cancels a JavaScript prompt when Cancel is pressed, so the page's prompt() call returns null.
 */
package com.brabeto.android.ads;

import android.content.DialogInterface;
import android.webkit.JsPromptResult;

final class JsPromptCancelListener implements DialogInterface.OnClickListener {
    private final JsPromptResult result;

    JsPromptCancelListener(JsPromptResult result) {
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
