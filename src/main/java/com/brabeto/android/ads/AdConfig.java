/*
 * Sends Android log output only while the static loggingEnabled flag is true. Each of the three
 * helpers writes at its own level under the same tag.
 */
package com.brabeto.android.ads;

import I.I_2;

import android.util.Log;

/**
 * 调试日志工具类，仅在启用时输出日志。
 */
final class AdConfig {
	static boolean loggingEnabled = false;

	// Test mode of ad requests; off unless set.
	static boolean testMode = false;

	private AdConfig() {
	}

	protected final static void logInfo(final String message) {
		if (loggingEnabled) {
			Log.i(I_2.I(1733), message);
		}
	}

	protected final static void logWarning(final String message) {
		if (loggingEnabled) {
			Log.w(I_2.I(1733), message);
		}
	}

	protected final static void logError(final String message) {
		if (loggingEnabled) {
			Log.e(I_2.I(1733), message);
		}
	}
}
