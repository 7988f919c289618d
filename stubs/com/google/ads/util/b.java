// Stand-in for the AdMob SDK's logger: writes errors to the Android log.
package com.google.ads.util;

import android.util.Log;

public final class b {

    public static void e(String message) {
        Log.e("Ads", message);
    }
}
