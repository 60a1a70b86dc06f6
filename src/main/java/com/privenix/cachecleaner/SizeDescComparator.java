/*
 * Reverses the size order by passing its arguments swapped to a SizeAscComparator, so the largest
 * cache comes first and equal sizes compare as 0.
 */
package com.privenix.cachecleaner;

import java.util.Comparator;

final class SizeDescComparator implements Comparator {
	final CacheListView view;
	private final Comparator ascending;

	SizeDescComparator(CacheListView cacheListView) {
		view = cacheListView;
		ascending = new SizeAscComparator(cacheListView);
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		return ascending.compare(rhs, lhs);
	}
}
