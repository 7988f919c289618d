// Stand-in for the AdMob SDK's interstitial ad; it shows no ad.
package com.google.ads;

public final class InterstitialAd implements Ad {
}
