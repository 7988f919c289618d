// Stand-in for the AdMob SDK's ad WebView: it has no click tracker.
package com.google.ads.internal;

public final class d {

    public final g l() {
        return null;
    }
}
