// Stand-in for the Adwo SDK's full-screen reply: every reply parses to one with no ad.
package com.calvidor.adsdk;

final class FSAd {

    static FSAd fromBytes(byte[] data) {
        return new FSAd();
    }

    String getError() {
        return "no ad";
    }
}
