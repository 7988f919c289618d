/*
 * Answers a JavaScript confirm with cancel, so the page's confirm() call returns false.
 */
package com.brabeto.android.ads;

import android.content.DialogInterface;
import android.webkit.JsResult;

final class JsConfirmCancelListener implements DialogInterface.OnClickListener {
    private final JsResult result;

    JsConfirmCancelListener(JsResult result) {
        this.result = result;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        result.cancel();
    }
}
