// Stand-in for the Brabeto SDK's I/O helper: private files through FileStorage, and draining a stream.
package com.brabeto.android.ads;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

final class IoUtil {

	static byte[] readFile(Context context, String name) {
		return FileStorage.read(context, name);
	}

	static void writeFile(Context context, String name, byte[] data) {
		FileStorage.write(context, name, data);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}
}
