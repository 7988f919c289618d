/*
 * Dialog button handler that finishes the Activity it was built with; the context must be an
 * Activity, since onClick casts it to one.
 */
package cn.domob.android.ads;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

final class FinishOnClickListener implements android.content.DialogInterface.OnClickListener {

    final Context context;

    FinishOnClickListener(Context context) {
        this.context = context;
    }

    public final void onClick(DialogInterface dialog, int which) {

        ((Activity) context).finish();
    }
}
