/*
 * detect sets pending to the number of installed packages and clears the total, then asks each
 * package for its size. Every answer, on whatever thread it arrives, goes through answered, which
 * adds its cache size and counts pending down. When pending reaches zero, the listener gets the
 * sum once. clearAll is a separate static request to free all caches, and hasCache is the rule for
 * whether a size counts as cache.
 */
package com.privenix.common.util;

import android.content.Context;
import android.content.pm.IPackageDataObserver;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

/**
 * Sums the caches of all installed packages. The sizes are asked with getPackageSizeInfo, looked
 * up by reflection, and the listener gets the sum once every package has answered.
 */
public class CacheDetector {
	private final Context context;
	/**
	 * Read only when the last answer arrives, so it must be set before then.
	 */
	private CacheSizeListener listener;
	private int pending;
	private long total;

	private final IPackageStatsObserver.Stub observer = new IPackageStatsObserver.Stub() {
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) {
			// A failed answer counts as no cache.
			answered(succeeded ? pStats.cacheSize : 0);
		}
	};

	public CacheDetector(Context context) {
		this.context = context;
	}

	public void setListener(CacheSizeListener listener) {
		this.listener = listener;
	}

	public static boolean hasCache(long cacheSize) {
		// A size of zero or below counts as no cache.
		return cacheSize > 0;
	}

	/** Asks the platform to free all app caches. Any failure is only printed. */
	public static void clearAll(Context context) {
		PackageManager packageManager = context.getPackageManager();
		try {
			Method method = packageManager.getClass().getMethod("freeStorageAndNotify", long.class,
					IPackageDataObserver.class);
			// Long.MAX_VALUE asks for more free space than any storage holds, so the platform
			// frees every cache it can. The null observer means no notice comes when it is done.
			method.invoke(packageManager, Long.MAX_VALUE, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void detect() {
		PackageManager packageManager = context.getPackageManager();
		List apps = packageManager.getInstalledPackages(0);
		// The reset takes the same lock as answered, so an answer always sees pending and total
		// set together.
		synchronized (this) {
			// With no installed packages no answer ever comes, and the listener is not called.
			pending = apps.size();
			total = 0;
		}
		try {
			Method method = packageManager.getClass().getMethod("getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			for (Iterator it = apps.iterator(); it.hasNext();) {
				method.invoke(packageManager, ((PackageInfo) it.next()).packageName, observer);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private synchronized void answered(long cacheSize) {
		total += cacheSize;
		if (--pending == 0 && listener != null) {
			listener.onCacheSize(total);
		}
	}
}
