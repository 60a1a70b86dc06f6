/*
 * Orders CacheItems by cache size, smallest first. The three-way test avoids casting a long
 * difference to int, which could flip its sign.
 */
package com.privenix.cachecleaner;

import java.util.Comparator;

final class SizeAscComparator implements Comparator {
	final CacheListView view;

	SizeAscComparator(CacheListView cacheListView) {
		view = cacheListView;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		long left = ((CacheItem) lhs).cacheSize, right = ((CacheItem) rhs).cacheSize;
		return left < right ? -1 : (left == right ? 0 : 1);
	}
}
