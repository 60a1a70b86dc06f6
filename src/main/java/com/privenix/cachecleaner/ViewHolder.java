/*
 * Keeps one list row's views together, so the adapter can refill a recycled row without looking
 * them up.
 */
package com.privenix.cachecleaner;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	final CacheItemAdapter adapter;
	ImageView icon;
	TextView name, desc, descRight, assist;

	ViewHolder(CacheItemAdapter cacheItemAdapter) {
		adapter = cacheItemAdapter;
	}
}
