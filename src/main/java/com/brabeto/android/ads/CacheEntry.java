/*
 * Pairs a cache file name with its size in bytes. toString joins them with the separator that the
 * index parser splits on.
 */
package com.brabeto.android.ads;

import I.I_2;

/**
 * 缓存条目：文件名及其大小。
 */
final class CacheEntry {
	String name;
	int size;

	CacheEntry(final String name, final int size) {
		this.name = name;
		this.size = size;
	}

	CacheEntry(final String name, final String size) {
		this(name, Integer.parseInt(size));
	}

	@Override
	public final String toString() {
		return name + I_2.I(955) + size;
	}
}
