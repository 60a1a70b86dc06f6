/*
 * Orders CacheItems by last-use time, oldest first. An item whose time is unknown holds 0, so it
 * sorts ahead of all the others.
 */
package com.privenix.cachecleaner;

import java.util.Comparator;

final class TimeAscComparator implements Comparator {
	final CacheListView view;

	TimeAscComparator(CacheListView cacheListView) {
		view = cacheListView;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		long left = ((CacheItem) lhs).lastUsed, right = ((CacheItem) rhs).lastUsed;
		return left < right ? -1 : (left == right ? 0 : 1);
	}
}
