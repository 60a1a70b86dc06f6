/*
 * Orders CacheItems by label with case ignored, so "apple" comes before "Maps", where plain
 * compareTo would put every capital first.
 */
package com.privenix.cachecleaner;

import java.util.Comparator;

final class NameAscComparator implements Comparator {
	final CacheListView view;

	NameAscComparator(CacheListView cacheListView) {
		view = cacheListView;
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		return ((CacheItem) lhs).label.compareToIgnoreCase(((CacheItem) rhs).label);
	}
}
