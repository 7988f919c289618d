// Stand-in for the Adwo SDK's banner reply: every reply parses to one with no ad.
package com.calvidor.adsdk;

import android.content.Context;

final class AdResponse {

    Object content;

    static AdResponse parse(Context context, byte[] data) {
        return new AdResponse();
    }
}
