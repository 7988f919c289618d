/*
 * Base ad record with its host view, a name, and a kind that defaults to "s".
 */
package cn.domob.android.ads;

class AdRecord {
	final AdViewHost adView;
	String kind;
	String name;
	
	AdRecord(AdViewHost adView) {
		this.adView = adView;
		kind = "s";
	}
}
