/*
 * Holds two plain numbers, a total and an available amount, with no logic.
 */
package com.privenix.common.util;

public class StorageInfo {
	public long total;
	public long available;
}
