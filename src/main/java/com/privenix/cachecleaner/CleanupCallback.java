/*
 * Runs after CleanupTask has freed the caches and resets the list view's two lists, its total, its
 * rows and its header.
 */
package com.privenix.cachecleaner;

/**
 * Runs once all caches are freed: tells how much was cleaned, then empties the list.
 */
final class CleanupCallback implements Runnable {
	final CacheListView view;

	CleanupCallback(CacheListView cacheListView) {
		view = cacheListView;
	}

	@Override
	public final void run() {
		// The toast has to read totalCacheSize before the total is zeroed below.
		new CleanedNotifier(view.getContext(), view.totalCacheSize).run();
		view.visibleItems.clear();
		view.allItems.clear();
		view.totalCacheSize = 0;
		view.adapter.notifyDataSetChanged();
		view.refreshHeader();
	}
}
