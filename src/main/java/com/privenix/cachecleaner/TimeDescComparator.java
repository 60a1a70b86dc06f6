/*
 * Reverses the time order by passing its arguments swapped to a TimeAscComparator, so the latest
 * used comes first and unknown times come last.
 */
package com.privenix.cachecleaner;

import java.util.Comparator;

final class TimeDescComparator implements Comparator {
	final CacheListView view;
	private final Comparator ascending;

	TimeDescComparator(CacheListView cacheListView) {
		view = cacheListView;
		ascending = new TimeAscComparator(cacheListView);
	}

	@Override
	public final int compare(Object lhs, Object rhs) {
		return ascending.compare(rhs, lhs);
	}
}
