// Stand-in for the Adwo SDK's server settings: the ad addresses are not known, so they stay null and no request is made.
package com.calvidor.adsdk;

final class MediaUtil {

    static int connectTimeout;
    static int readTimeout;
    static byte[] adWebUrl, adTestUrl, adUrl, testUrl, adHostUrl, serverHost, adFsUrl;
}
