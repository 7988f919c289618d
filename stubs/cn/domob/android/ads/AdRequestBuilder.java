// Stand-in for the Domob SDK's ad dialog builder: takes the settings and, with no ad to show, shows nothing.
package cn.domob.android.ads;

import android.content.Context;

/**
 * Each setter ignores its arguments and returns this builder; setAdView, attachAdView, cancel and
 * stop do nothing.
 */
final class AdRequestBuilder {

	AdRequestBuilder(Context context) {
	}

	AdRequestBuilder setIds(String publisherId, String placementId) {
		return this;
	}

	AdRequestBuilder setRollEnabled(boolean enabled) {
		return this;
	}

	AdRequestBuilder setFirstInterval(boolean enabled, int interval) {
		return this;
	}

	AdRequestBuilder setAllInterval(boolean enabled, int interval) {
		return this;
	}

	AdRequestBuilder setSize(int width, int height) {
		return this;
	}

	AdRequestBuilder setCutImageEnabled(boolean enabled) {
		return this;
	}

	AdRequestBuilder setAutoRefresh(boolean enabled, int interval) {
		return this;
	}

	AdRequestBuilder setAutoDismiss(boolean enabled, int interval) {
		return this;
	}

	AdRequestBuilder build() {
		return this;
	}

	AdRequestBuilder setDialogListener(AdDialogListener listener) {
		return this;
	}

	void setAdView(DomobAdView view) {
	}

	void attachAdView(DomobAdView view) {
	}

	void cancel() {
	}

	void stop() {
	}
}
