// Stand-in for the AdMob SDK's click-URL pinger: the ad service is not rebuilt, so it sends nothing.
package com.google.ads;

import android.content.Context;

public final class aa implements Runnable {

    public aa(String url, Context context) {
    }

    public final void run() {
    }
}
