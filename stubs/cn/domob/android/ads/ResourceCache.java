// Stand-in for the Domob SDK's splash cache database: it stores nothing, so every query finds no rows.
package cn.domob.android.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

final class ResourceCache {

	private static final ResourceCache instance = new ResourceCache();

	static ResourceCache getInstance(Context context) {
		return instance;
	}

	int delete(String table, String where) {
		return 0;
	}

	boolean insert(String table, ContentValues values) {
		return false;
	}

	Cursor query(String table, String where) {
		return null;
	}

	int update(String table, ContentValues values, String where) {
		return 0;
	}
}
