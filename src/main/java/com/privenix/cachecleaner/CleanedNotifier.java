/*
 * Shows a long toast giving the cleaned byte count as formatted by SizeFormatter. Being a
 * Runnable, it can be posted to a handler or run directly on a thread that has a looper.
 */
package com.privenix.cachecleaner;

import android.content.Context;
import android.widget.Toast;

import com.privenix.common.util.SizeFormatter;

final class CleanedNotifier implements Runnable {
	final Context context;
	final long cleanedSize;

	CleanedNotifier(Context context, long cleanedSize) {
		this.context = context;
		this.cleanedSize = cleanedSize;
	}

	@Override
	public final void run() {
		Toast.makeText(context, context.getString(R.string.cache_cleaned, SizeFormatter.format(cleanedSize)),
				Toast.LENGTH_LONG).show();
	}
}
