// Stand-in for the Domob SDK's downloaded image: its bytes and name.
package cn.domob.android.ads;

final class ImageData {

	byte[] data;
	String name;

	byte[] getData() {
		return data;
	}

	String getName() {
		return name;
	}
}
