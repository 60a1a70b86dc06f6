/*
 * Removes the CacheItem carried in msg.obj from the activity's adapter and updates the header
 * totals; the message code is ignored.
 */
package com.privenix.cachecleaner;

import android.os.Handler;
import android.os.Message;

final class CacheHandler extends Handler {
		final AbstractCacheActivity activity;

		CacheHandler(AbstractCacheActivity cacheActivity) {
			activity = cacheActivity;
		}

		@Override
		public final void handleMessage(Message msg) {
			// Nothing is done while the activity has no list yet.
			if(activity.listView!=null){
				((CacheItemAdapter) activity.listView.adapter).removeItem(msg.obj);
				((CacheListView) activity.listView).refreshHeader();
			}
		}
	}
