// Stand-in for the Domob SDK's ad view type.
package cn.domob.android.ads;

enum AdViewType {
	SPLASH
}
