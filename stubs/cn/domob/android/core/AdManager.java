// Stand-in for the Domob SDK's download manager: the running downloads by app id; none is ever started.
package cn.domob.android.core;

import java.util.HashMap;
import java.util.Map;

public final class AdManager {

	public static Map instances = new HashMap();

	public void stop() {
	}

	public GpsManager getGpsManager() {
		return null;
	}
}
