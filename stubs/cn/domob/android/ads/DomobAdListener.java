// Stand-in for the Domob SDK's ad listener interface.
package cn.domob.android.ads;

interface DomobAdListener {

	void onReceivedFreshAd(DomobAdView view);

	void onFailedToReceiveFreshAd(DomobAdView view);

	void onLandingPageClose();

	void onLandingPageOpening();
}
