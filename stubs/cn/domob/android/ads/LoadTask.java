// Stand-in for the Domob SDK's background load task interface.
package cn.domob.android.ads;

interface LoadTask {

	void load();
}
