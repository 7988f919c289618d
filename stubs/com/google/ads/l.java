// Stand-in for the AdMob SDK's app state: one shared, empty instance.
package com.google.ads;

public final class l {

    private static final l a = new l();

    public static l a() {
        return a;
    }
}
