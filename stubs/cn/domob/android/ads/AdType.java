// Stand-in for the Domob SDK's ad request type.
package cn.domob.android.ads;

enum AdType {
	INTERSTITIAL
}
