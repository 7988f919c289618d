// Stand-in for the Brabeto SDK's private-file store: reads and writes an app-private file by name.
package com.brabeto.android.ads;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

final class FileStorage {

	// null when the file is missing or unreadable.
	static byte[] read(Context context, String name) {
		try {
			FileInputStream in = context.openFileInput(name);
			try {
				return IoUtil.readAll(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	static void write(Context context, String name, byte[] data) {
		try {
			FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			AdConfig.logError(e.toString());
		}
	}
}
