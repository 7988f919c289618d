/*
 * Ad record with icon, image, click URL and content fields; position starts at -1.
 */
package cn.domob.android.ads;

final class DetailedAdRecord extends AdRecord {

	final AdViewHost adHost;
	String iconUrl;
	String content;
	String imageUrl;
	String clickUrl;
	int position = -1;
	
	DetailedAdRecord(AdViewHost adHost) {
		super(adHost);
		this.adHost = adHost;
	}
}
