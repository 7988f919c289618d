/*
 * Answers a JavaScript confirm with confirm, so the page's confirm() call returns true.
 */
package com.brabeto.android.ads;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmOkListener implements DialogInterface.OnClickListener {
    private final JsResult result;

    JsConfirmOkListener(JsResult result) {
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.confirm();
    }
}
