/*
 * Reverses the name order by passing its two arguments to a NameAscComparator swapped, so equal
 * labels still compare as 0.
 */
package com.privenix.cachecleaner;

import java.util.Comparator;

final class NameDescComparator implements Comparator {
	final CacheListView view;
	private final Comparator ascending;

	NameDescComparator(CacheListView cacheListView) {
		view = cacheListView;
		ascending = new NameAscComparator(cacheListView);
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		return ascending.compare(rhs, lhs);
	}
}
