package cn.domob.android.ads;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * 基于 SharedPreferences 的本地键值存储
 */
final class PrefsStore {
	/** The prefs. */
	private SharedPreferences prefs;

	/** The name. */
	private String name;

	/** The context. */
	private Context context;

	/** 构造函数。 */
	PrefsStore(Context context, String name) {
		this.context = context;
		this.name = name;
		// MODE_PRIVATE limits the file to this app.
		prefs = this.context.getSharedPreferences(this.name, Context.MODE_PRIVATE);
	}

	/**
	 * get an integer value based on the key
	 * 
	 * @param key
	 * @return
	 */
	protected final int getInt(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	/**
	 * 获取 long 值。
	 *
	 * @param key key
	 * @return 值
	 */
	protected final long getLong(String key, long defaultValue) {
		return prefs.getLong(key, defaultValue);
	}
	
	/**
	 * get a string from the preferences of the app, null if absent
	 * 
	 * @param key
	 * @return
	 */
	protected final String getString(String key) {
		return prefs.getString(key, null);
	}

	/**
	 * get a boolean from the preferences of the app, false if absent
	 * 
	 * @param key
	 * @return
	 */
	protected final boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	/**
	 * save the data into the preferences, each value by its type;
	 * values of other types are skipped
	 * 
	 * @param map
	 */
	protected final void saveAll(HashMap<String, Object> map) {
		// Locking on prefs means two saveAll calls on one store do not interleave their edits.
		synchronized (prefs) {
			SharedPreferences.Editor editor = prefs.edit();
			Object value;
			for (String key : map.keySet()) {
				value = map.get(key);
				// Null values and types without a matching branch, such as Double, are left out
				// with no error.
				if (value instanceof String) {
					editor.putString(key, (String) value);
				} else if (value instanceof Boolean) {
					editor.putBoolean(key, (Boolean) value);
				} else if (value instanceof Integer) {
					editor.putInt(key, (Integer) value);
				} else if (value instanceof Float) {
					editor.putFloat(key, (Float) value);
				} else if (value instanceof Long) {
					editor.putLong(key, (Long) value);
				}
			}
			// commit writes synchronously, so the caller blocks until the file is written. An
			// empty map still commits.
			editor.commit();
		}
	}

}
