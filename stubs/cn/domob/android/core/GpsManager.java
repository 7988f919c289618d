// Stand-in for the Domob SDK's location updates; none are running.
package cn.domob.android.core;

public final class GpsManager {

	public void stopUpdates() {
	}
}
