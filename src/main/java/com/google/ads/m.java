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

    public final i.b appState;

    public final i.b ad;

    public final i.b adView;

    public final i.b interstitialAd;

    public final i.b adUnitId;

    public final i.d activity;

    public final i.b bannerContainer;

    public final i.b applicationContext;

    public final i.c adListener = new i.c(this, "adListener");

    public final i.b adType;

    public m(l appState, Ad ad, AdView adView, InterstitialAd interstitialAd,
             String adUnitId, Activity activity, Context applicationContext,
             ViewGroup bannerContainer, com.google.ads.internal.h adType) {
        this.appState = new i.b(this, "appState", appState);
        this.ad = new i.b(this, "ad", ad);
        this.adView = new i.b(this, "adView", adView);
        this.adType = new i.b(this, "adType", adType);
        this.adUnitId = new i.b(this, "adUnitId", adUnitId);
        this.activity = new i.d(this, "activity", activity);
        this.interstitialAd = new i.b(this, "interstitialAd", interstitialAd);
        this.bannerContainer = new i.b(this, "bannerContainer", bannerContainer);
        this.applicationContext = new i.b(this, "applicationContext", applicationContext);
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
     * Returns the result of {@code a()} on the ad type stored in {@link #adType}.
     */
    public boolean b() {
        return ((com.google.ads.internal.h) adType.a()).a();
    }
}
