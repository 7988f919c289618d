// Stand-in for the Domob SDK's splash ad listener interface.
package cn.domob.android.ads;

interface DomobSplashAdListener {

	void onSplashPresent();

	void onSplashDismiss();

	void onSplashLoadFailed();
}
