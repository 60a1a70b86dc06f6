/*
 * Opens the system detail screen for a tapped package and shows a one-time hint toast. The list
 * position is used as the request code so that AbstractCacheActivity.onActivityResult can find the
 * row again.
 */
package com.privenix.cachecleaner;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privenix.common.util.PackageActions;

final class ItemClickListener implements AdapterView.OnItemClickListener {
		final AbstractCacheActivity activity;

		ItemClickListener(AbstractCacheActivity cacheActivity) {
			activity = cacheActivity;
		}

		@Override
		public final void onItemClick(AdapterView parent, View view, int position, long id) {
			// Header rows report an id of -1 and are ignored.
			if (id != -1) {
				CacheItem item = (CacheItem) activity.listView.getItemAtPosition(position);

				Intent detailIntent = PackageActions.detailIntent(item.packageName);
				// The position, not the adapter index, is the request code; onActivityResult
				// subtracts one for the header.
				activity.startActivityForResult(detailIntent, position);
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Toast for hint
				boolean showed = activity.preferences.getBoolean("asssit.prompt", false);
				if (!showed) {
					Toast.makeText(activity, R.string.assist_toast, Toast.LENGTH_LONG).show();
				}
				activity.preferences.edit().putBoolean("asssit.prompt", true).commit();
			}
		}
	}
