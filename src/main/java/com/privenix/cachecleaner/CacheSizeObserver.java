/*
 * Receives one package's size answer from the platform and passes it as a message to the list
 * view's handler, which does all counting and listing.
 */
package com.privenix.cachecleaner;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;

final class CacheSizeObserver extends IPackageStatsObserver.Stub {
	final CacheListView view;

	CacheSizeObserver(CacheListView cacheListView) {
		view = cacheListView;
	}

	/**
	 * The message's what code is 0, but ListHandler goes by obj alone.
	 */
	@Override
	public final void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
		// The answer comes on a binder thread; ListHandler counts it on the main thread. A failed
		// answer carries no stats.
		view.handler.obtainMessage(0, succeeded ? pStats : null).sendToTarget();
	}
}
