// Stand-in for the AdMob SDK's ad interface.
package com.google.ads;

public interface Ad {
}
