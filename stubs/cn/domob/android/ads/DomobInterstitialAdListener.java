// Stand-in for the Domob SDK's interstitial ad listener interface.
package cn.domob.android.ads;

interface DomobInterstitialAdListener {

	void onInterstitialAdReady();

	void onInterstitialAdPresent();

	void onInterstitialAdDismiss();

	void onInterstitialAdFailed();

	void onLandingPageOpen();

	void onLandingPageClose();
}
