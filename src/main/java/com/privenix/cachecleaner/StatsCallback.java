/*
 * Receives a package's fresh size stats after the user returns from its detail screen. When
 * CacheDetector reports no cache left, it removes that row through the activity's handler and
 * resets the stored notify time and size.
 */
package com.privenix.cachecleaner;

import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageStats;
import android.os.Message;

import com.privenix.common.util.CacheDetector;

final class StatsCallback extends IPackageStatsObserver.Stub {
	final AbstractCacheActivity activity;
	final CacheItem item;

	StatsCallback(AbstractCacheActivity cacheActivity, CacheItem item) {
		activity = cacheActivity;
		this.item = item;
	}

	@Override
	public final void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
		// A result that still shows cache leaves the row and its displayed size unchanged.
		if (!CacheDetector.hasCache(pStats.cacheSize)) {
			Message msg = activity.handler.obtainMessage(0);
			msg.obj = item;
			// Sent through the handler so the adapter is changed on the activity's thread, not on
			// the binder thread that delivers this callback.
			activity.handler.sendMessage(msg);
			// Zeroed values let CacheService check again on its next run.
			activity.preferences.edit().putLong("cache.last.notify.time", 0).commit();
			activity.preferences.edit().putLong("cache.last.size", 0l).commit();
		}
	}
}
