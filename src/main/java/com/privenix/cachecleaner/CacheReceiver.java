/*
 * Turns the alarm's broadcast into a start of CacheService. An intent with any other action
 * reaches this receiver without effect, and a null action compares as not equal.
 */
package com.privenix.cachecleaner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives the "cache.detect" alarm that CacheService schedules, and starts the service. */
public class CacheReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		if ("cache.detect".equals(intent.getAction())) {
			context.startService(new Intent(context, CacheService.class));
		}
	}
}
