/*
 * Turns a byte count into a short text with a unit, stepping down by 1024 at a time.
 */
package com.privenix.common.util;

public final class SizeFormatter {
	private static final String[] UNITS = { "B", "KB", "MB", "GB" };

	/** Bytes in the largest unit that keeps the number at 1 or more, with two decimals above B. */
	public static String format(long size) {
		double value = size;
		int unit = 0;
		// 11012608 bytes become 10754.5 KB and then "10.50MB". Sizes past GB stay in GB, and
		// counts below 1024 show whole, as in "9B".
		while (value >= 1024 && unit < UNITS.length - 1) {
			value /= 1024;
			unit++;
		}
		return unit == 0 ? size + UNITS[0] : String.format("%.2f%s", value, UNITS[unit]);
	}
}
