/*
 * Caches byte payloads as app-private files named by a fixed prefix plus the key, and keeps an
 * index file listing each cached file's name and size in the shared static entries list. Both put
 * and listKeys reload the index first. put drops any old entry for the key, evicts the oldest
 * entries, appends the new one, trims to a one-megabyte total, rewrites the index and then writes
 * the payload file. listKeys rebuilds the index from the prefixed files when no index is held.
 */
package com.brabeto.android.ads;

import I.I_2;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * 基于文件的广告数据缓存。
 */
final class AdImageCache {

	/** 缓存条目索引。 */
	private static List entries = new ArrayList();

	private AdImageCache() {
	}

	/**
	 * 返回缓存中的所有键；没有缓存时返回 null。
	 * 索引为空时从已有的缓存文件重建索引。
	 */
	protected static final List listKeys(Context context) {
		// loadIndex leaves entries untouched when the index file is missing or empty, so an empty
		// list here means neither disk nor memory holds an index.
		loadIndex(context);
		if (entries.isEmpty()) {
			List keys = new ArrayList();
			// 查找带缓存前缀的文件
			List fileNames = Arrays.asList(context.fileList());
			for (final Iterator i = fileNames.iterator(); i.hasNext();) {
				final String name = (String) i.next();
				if (name.startsWith(I_2.I(1696))) {
					keys.add(name.substring(I_2
							.I(1696).length()));
				}
			}
			if (keys.isEmpty()) {
				keys = null;
			} else {
				for (final Iterator i = keys.iterator(); i.hasNext();) {
					final String name = (String) i.next();
					// Each rebuilt entry's size is the length of the file read back for that key.
					byte[] input = get(context, name);
					entries.add(new CacheEntry(I_2.I(1696)
							+ name, input.length));
				}

				saveIndex(context);
			}
			return keys;
		} else {
			// A held index is turned into keys by stripping the prefix; if no name carries the
			// prefix this yields null, the same as the rebuild path.
			return keysFromEntries((CacheEntry[]) entries
					.toArray(new CacheEntry[0]));
		}
	}

	private static List keysFromEntries(final CacheEntry[] cacheEntries) {
		List keyList = new ArrayList();
		for (final CacheEntry entry : cacheEntries) {
			if (entry.name.startsWith(I_2.I(1696))) {
				keyList.add(entry.name.substring(I_2
						.I(1696).length()));
			}
		}

		if (keyList.isEmpty()) {
			keyList = null;
		}

		return keyList;
	}

	protected static final void put(final Context context, final String key,
			final byte[] input) {
		// Null or empty arguments return at once, leaving the index and files untouched.
		if (context == null || key == null || key.length() == 0
				|| input == null || input.length == 0) {
			return;
		}

		loadIndex(context);

		// A key put again replaces its old entry, so each file is listed and counted once.
		for (final Iterator i = entries.iterator(); i.hasNext();) {
			if (((CacheEntry) i.next()).name.equals(I_2.I(1696) + key)) {
				i.remove();
			}
		}

		// The front of the list holds the oldest entries, so evicting there leaves at most nine,
		// and after the add below there are at most ten; e.g. with 10 entries one file is deleted,
		// leaving 9, then 10.
		while (entries.size() >= 10) {
			context.deleteFile(((CacheEntry) entries.remove(0)).name);
		}

		entries.add(new CacheEntry(I_2.I(1696)
				+ key, input.length));

		trimToLimit(context);
		saveIndex(context);
		// save byte file
		FileStorage.write(context,
				new StringBuilder(I_2.I(1696)).append(key)
						.toString(), input);
	}

	private static byte[] serializeIndex() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int numEntries = entries.size();
		// An empty index, e.g. after trimToLimit dropped one entry over 1 MB, is saved empty.
		if (numEntries == 0) {
			return bytes.toByteArray();
		}
		try {
			String entry = entries.get(0).toString();
			bytes.write(entry.getBytes());
			// Only the first byte of the separator string is written between entries, the same
			// string loadIndex splits on.
			byte entrySeparator = I_2.I(1184)
					.getBytes()[0];
			for (int i = 1; i < numEntries; i++) {
				bytes.write(entrySeparator);
				entry = entries.get(i).toString();
				// get string
				bytes.write(entry.getBytes());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytes.toByteArray();
	}

	/**
	 * Deleting first makes the stored index hold exactly the current entries.
	 */
	private static void saveIndex(Context context) {
		context.deleteFile(I_2.I(1715));
		FileStorage.write(context, I_2.I(1715),
				serializeIndex());
	}

	protected static final byte[] get(Context context, String key) {
		return FileStorage.read(
				context,
				new StringBuilder(I_2.I(1696)).append(key)
						.toString());
	}

	/**
	 * Walks from the newest entry backwards summing sizes; i stops on the first entry that would
	 * push the total past 1,048,576 bytes, and entries 0 to i are deleted. Example: sizes 600000,
	 * 300000, 500000, oldest first: 500000, then 800000, then 1,400000 would exceed, so i=0 and
	 * only the oldest file goes.
	 */
	private static void trimToLimit(Context context) {
		int numEntries = entries.size();
		int i = numEntries - 1;
		// Keep the most recent entries that still fit under 1MB;
		// the older ones will be deleted.
		int totalBytes = 0;
		while (i >= 0) {
			CacheEntry entry = (CacheEntry) entries.get(i);
			if (entry.size + totalBytes > 1024 * 1024) {
				break;
			}
			totalBytes += entry.size;
			--i;
		}
		if (i >= 0) {
			// Removing index 0 i+1 times drops exactly entries 0 to i, since the list shifts left
			// after each removal.
			for (int j = 0; j <= i; j++) {
				context.deleteFile(((CacheEntry) entries.remove(0)).name);
			}
		}
	}

	private static void loadIndex(Context context) {
		byte[] buffer = FileStorage.read(context,
				I_2.I(1715));

		if (buffer != null && buffer.length != 0) {
			// Only a non-empty index read replaces the in-memory list.
			entries.clear();
			StringTokenizer tokenizer = new StringTokenizer(new String(buffer),
					I_2.I(1184));
			while (tokenizer.hasMoreTokens()) {
				String entry = tokenizer.nextToken();
				// The split uses the first separator, so a name containing it would be cut short.
				int i = entry.indexOf(I_2.I(955));
				CacheEntry cacheEntry = new CacheEntry(entry.substring(0, i),
						entry.substring(i + 1));
				entries.add(cacheEntry);
			}
		}
	}

}
