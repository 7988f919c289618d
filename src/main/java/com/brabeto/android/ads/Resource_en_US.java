/*
 * Supplies four key/value string pairs for the en_US locale, taken from I_2 when constructed. The
 * keys are the same indexes the zh_CN and zh_TW bundles use.
 */
package com.brabeto.android.ads;

import I.I_2;

import java.util.ListResourceBundle;

/**
 * 国际化资源文件。
 */
public class Resource_en_US extends ListResourceBundle {

	private Object[][] contents;

	public Resource_en_US() {
		super();

		contents = new Object[][] { { I_2.I(1), // Key
				I_2.I(29) // Value
				}, { I_2.I(7), I_2.I(35) }, { I_2.I(16), I_2.I(44) },
				{ I_2.I(21), I_2.I(49) } };
	}

	@Override
	protected final Object[][] getContents() {
		return contents;
	}
}
