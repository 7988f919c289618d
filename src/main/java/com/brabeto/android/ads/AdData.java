package com.brabeto.android.ads;

/**
 * 
 * @ClassName: AdData
 * @Description: 广告实体类
 */
final class AdData {
	/**
	 * Plain holder with no behaviour. Its package-visible fields are written directly.
	 */
	protected int code;
	protected String text;
	protected String link;
}
