// Stand-in for the Domob SDK's device info: the screen density.
package cn.domob.android.ads;

import android.content.Context;

final class DeviceInfo {

	static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
