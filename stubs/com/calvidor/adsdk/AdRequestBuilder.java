// Stand-in for the Adwo SDK's request encoder: the wire format is not rebuilt, so the body is empty.
package com.calvidor.adsdk;

final class AdRequestBuilder {

    static byte[] build(byte type, byte platform, byte osVersion, byte adType, byte language, boolean flag, byte[] publisherId, byte adslot, short s0, byte[] deviceInfo, byte[] manufacturer, byte[] model, short s1, short s2, short mcc, byte operator, byte region, byte[] line1, byte[] packageName, boolean b1, double d1, double d2, byte b2, short codeCount, Integer[] codes, short counter) {
        return new byte[0];
    }

    static byte[] buildRequest(byte type, byte platform, byte osVersion, byte adType, byte language, boolean flag, byte[] publisherId, byte adslot, short s0, byte[] deviceInfo, byte[] manufacturer, byte[] model, short s1, short s2, short mcc, byte operator, byte region, byte[] line1, byte[] packageName, boolean b1, double d1, double d2, byte b2, short codeCount, Integer[] codes, short counter) {
        return build(type, platform, osVersion, adType, language, flag, publisherId, adslot, s0, deviceInfo, manufacturer, model, s1, s2, mcc, operator, region, line1, packageName, b1, d1, d2, b2, codeCount, codes, counter);
    }
}
