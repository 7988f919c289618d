// Stand-in for the AdMob SDK's click tracker: records nothing.
package com.google.ads.internal;

public final class g {

    public final void b(String feature) {
    }
}
