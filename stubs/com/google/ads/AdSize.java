// Stand-in for the AdMob SDK's ad size.
package com.google.ads;

public final class AdSize {
}
