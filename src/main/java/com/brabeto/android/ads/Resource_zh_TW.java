/*
 * Supplies the traditional Chinese values for the same four keys that the other resource bundles
 * use.
 */
package com.brabeto.android.ads;

import I.I_2;

import java.util.ListResourceBundle;

public class Resource_zh_TW extends ListResourceBundle {

	private Object[][] contents = { { I_2.I(1), "關閉" },
			{ I_2.I(7), "上一頁" },
			{ I_2.I(16), "下一頁" }, { I_2.I(21), "刷新" } };

	@Override
	protected final Object[][] getContents() {
		return contents;
	}
}
