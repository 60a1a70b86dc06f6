/*
 * Receives the summed cache bytes once, after every package has answered.
 */
package com.privenix.common.util;

public interface CacheSizeListener {
	void onCacheSize(long totalCacheSize);
}
