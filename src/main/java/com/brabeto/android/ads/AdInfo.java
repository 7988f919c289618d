/*
 * Mutable holder for one ad's id, cache flag, status, kind, size strings and URLs, read by
 * ClickableAdView.
 */
package com.brabeto.android.ads;

final class AdInfo {
    String adId;
    boolean cacheEnabled;
    String status;
    String kind;
    String widthSpec;
    String heightSpec;
    String clickUrl;
    String imageUrl;
    String deepLinkUrl;
    
    protected AdInfo() { }
}
