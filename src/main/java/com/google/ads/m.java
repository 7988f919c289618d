package com.google.ads;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.ads.util.i;

/**
 * Named fields describing one ad: its app state, views, unit id, contexts,
 * listener and ad type.
 */
public class m extends i {

    public final i.b a;

    public final i.b f;

    public final i.b g;

    public final i.b h_2;

    public final i.b b;

    public final i.d c;

    public final i.b e;

    public final i.b d;

    public final i.c j = new i.c(this, "adListener");

    public final i.b i;

    public m(l appState, Ad ad, AdView adView, InterstitialAd interstitialAd,
             String adUnitId, Activity activity, Context applicationContext,
             ViewGroup bannerContainer, com.google.ads.internal.h adType) {
        this.a = new i.b(this, "appState", appState);
        this.f = new i.b(this, "ad", ad);
        this.g = new i.b(this, "adView", adView);
        this.i = new i.b(this, "adType", adType);
        this.b = new i.b(this, "adUnitId", adUnitId);
        this.c = new i.d(this, "activity", activity);
        this.h_2 = new i.b(this, "interstitialAd", interstitialAd);
        this.e = new i.b(this, "bannerContainer", bannerContainer);
        this.d = new i.b(this, "applicationContext", applicationContext);
    }

    /**
     * Creates an instance from the pieces, setting adView and interstitialAd
     * from the given Ad.
     */
    public static m a(Ad ad, String adUnitId, Activity activity,
                      ViewGroup bannerContainer, AdSize adSize) {
        l appState = l.a();
        AdView adView = ad instanceof AdView ? (AdView) ad : null;
        InterstitialAd interstitial = ad instanceof InterstitialAd ? (InterstitialAd) ad : null;
        adUnitId = adUnitId.trim();
        Context applicationContext = activity.getApplicationContext();
        com.google.ads.internal.h adType;
        if (adSize == null) {
            adType = com.google.ads.internal.h.a;
        } else {
            adType = com.google.ads.internal.h.a(adSize, activity.getApplicationContext());
        }
        return new m(appState, ad, adView, interstitial, adUnitId, activity,
                applicationContext, bannerContainer, adType);
    }

    /**
     * Returns the opposite of {@link #b()}.
     */
    public boolean a() {
        return !b();
    }

    /**
     * Returns the result of {@code a()} on the ad type stored in {@link #i}.
     */
    public boolean b() {
        return ((com.google.ads.internal.h) i.a()).a();
    }
}
