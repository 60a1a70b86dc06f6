/*
 * Gathers one round of size answers into the list view on the handler's thread. An answer with
 * cache fills in the package's CacheItem, adds it to both lists and adds its size to the total.
 * Every answer advances the progress dialog, and the last one closes the dialog and sorts. The
 * counter and the usage map belong to one round and are reset when it ends, so the next refresh
 * starts from zero.
 */
package com.privenix.cachecleaner;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.PackageStats;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.privenix.common.util.CacheDetector;

import java.util.Map;

/**
 * Counts each package's answer, and message 11 for a skipped provider. A package with cache is
 * listed. Once all packageCount packages are counted, the dialog closes and the list is sorted.
 */
final class ListHandler extends Handler {
	final CacheListView view;
	/**
	 * The answers counted in this round, shown as the dialog's progress.
	 */
	private int counted = 0;
	/**
	 * Usage stats by package name. They are queried once per round when first needed and dropped
	 * when the round ends.
	 */
	private Map usage = null;

	ListHandler(CacheListView cacheListView) {
		view = cacheListView;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Message 11 and a failed answer carry no stats.
		PackageStats stats = (PackageStats) msg.obj;
		if (stats != null && CacheDetector.hasCache(stats.cacheSize)) {
			CacheItem item = (CacheItem) view.itemsByPackage.get(stats.packageName);
			item.cacheSize = stats.cacheSize;
			item.lastUsed = lastUsed(item.packageName);
			view.allItems.add(item);
			view.visibleItems.add(item);
			view.totalCacheSize += stats.cacheSize;
		}
		view.progressDialog.setProgress(++counted);
		// With a packageCount of 3, the third answer ends the round whether or not it carries
		// cache.
		if (counted >= view.packageCount) {
			counted = 0;
			usage = null;
			view.progressDialog.dismiss();
			view.sort(view.sortType);
			view.refreshHeader();
		}
	}

	/** The last time the package was used, or 0 where the platform does not know it. */
	private long lastUsed(String packageName) {
		if (Build.VERSION.SDK_INT < 21) {
			return 0;
		}
		if (usage == null) {
			UsageStatsManager manager = (UsageStatsManager) view.getContext().getSystemService(
					Context.USAGE_STATS_SERVICE);
			// Usage is aggregated from time 0 to now, so the last-use time covers all the history
			// the platform keeps.
			usage = manager.queryAndAggregateUsageStats(0, System.currentTimeMillis());
		}
		UsageStats stats = (UsageStats) usage.get(packageName);
		return stats == null ? 0 : stats.getLastTimeUsed();
	}
}
