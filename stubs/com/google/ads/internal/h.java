// Stand-in for the AdMob SDK's ad type: the one default type, which is not a banner.
package com.google.ads.internal;

import android.content.Context;

import com.google.ads.AdSize;

public final class h {

    public static final h a = new h();

    public static h a(AdSize adSize, Context context) {
        return a;
    }

    public final boolean a() {
        return false;
    }
}
