// Stand-in for the AdMob SDK's banner ad; it shows no ad.
package com.google.ads;

public final class AdView implements Ad {
}
