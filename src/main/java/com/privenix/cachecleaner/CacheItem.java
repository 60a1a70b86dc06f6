/*
 * Package row data with a system-app flag, a cache size and a last-used time added.
 */
package com.privenix.cachecleaner;

import com.privenix.common.PackageItem;

public final class CacheItem extends PackageItem {
	public boolean isSystemApp;
	// application cache size
	public long cacheSize;

	/**
	 * A value of 0 means no time is known, and the adapter then shows an empty field.
	 */
	public long lastUsed;

}
