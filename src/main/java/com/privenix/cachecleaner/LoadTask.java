/*
 * Wraps the list view's package loading as a Runnable, so it can be posted or run.
 */
package com.privenix.cachecleaner;

final class LoadTask implements Runnable {
	final CacheListView view;

	LoadTask(CacheListView cacheListView) {
		view = cacheListView;
	}

	@Override
	public final void run() {
		view.loadInstalledPackages();
	}
}
