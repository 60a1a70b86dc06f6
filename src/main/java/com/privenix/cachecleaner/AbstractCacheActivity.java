/*
 * Hosts the cache list screen. It builds a CacheListView and routes option, context-menu and title
 * actions to it, and it schedules background cache detection while the cache_notify preference is
 * on. Tapping a row opens that app's detail screen, with the row position as the request code.
 * When the user comes back, onActivityResult asks again for that package's size through a
 * StatsCallback, which posts to handler so the row is dropped once its cache is gone.
 * StatsCallback and ItemClickListener both read the handler and preferences fields.
 */
package com.privenix.cachecleaner;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.IPackageStatsObserver;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.privenix.common.IsnowListActivity;
import com.privenix.common.PackageItem;
import com.privenix.common.util.MoreApps;
import com.privenix.common.util.PackageActions;
import com.privenix.common.util.ResumeHook;
import com.mobclick.android.MobclickAgent;

import java.lang.reflect.Method;

public class AbstractCacheActivity extends IsnowListActivity {
	/**
	 * Each message carries a CacheItem to remove from the adapter; posting through this handler
	 * moves the removal off the stats callback's thread and onto this activity's thread.
	 */
	Handler handler = new CacheHandler(this);
	SharedPreferences preferences = null;

	@Override
	public void onActivityResult(final int requestCode, int resultCode, Intent data) {
		// The request code is the list position, which counts the header row, so subtracting one
		// gives the adapter index; e.g. the first app at position 1 maps to itemAt(0). itemAt
		// returns null for an index out of range.
		final CacheItem item = ((CacheItemAdapter) listView.adapter).itemAt(requestCode - 1);
		if (item == null) {
			// no package found
			listView.adapter.notifyDataSetChanged();
			((CacheListView) listView).refreshHeader();
		} else {
			// user back from setting
			final String packageName = item.packageName;
			final StatsCallback statsCallback = new StatsCallback(this, item);
			try {
				// getPackageSizeInfo(String, IPackageStatsObserver) is not part of the public
				// PackageManager API, so it is found by reflection; any failure is only printed
				// and the row stays as it was.
				Class[] types = new Class[] {String.class, IPackageStatsObserver.class };
				Object[] args = new Object[] { packageName, statsCallback };
				Method method = getPackageManager().getClass().getMethod("getPackageSizeInfo", types);
				method.invoke(getPackageManager(), args);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		// The menu position includes header rows; subtracting their count gives the adapter index.
		int index = info.position - listView.getHeaderViewsCount();
		PackageItem pkgInfo = (PackageItem) listView.adapter.getItem(index);
		switch (item.getItemId()) {
		case R.id.view_pkg:
			CacheListView.launchAppDetail(this, pkgInfo.packageName);
			return true;
		case R.id.uninstall_pkg:
			PackageActions.uninstall(this, pkgInfo.packageName);
			return true;
		case R.id.run_pkg:
			PackageActions.launch(this, pkgInfo.packageName);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// sortItemsRes and listView are both set before super.onCreate at the end, so the base
		// class's onCreate already sees them.
		sortItemsRes = R.array.cache_sort_item;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		listView = new CacheListView(this);
		listView.setOnItemClickListener(new ItemClickListener(this));

		// This defaults to on; the first check fires five minutes later and replaces any detection
		// alarm already pending.
		if (preferences.getBoolean("cache_notify", true)) {
			CacheService.scheduleDefault(this);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		final int index = info.position - listView.getHeaderViewsCount();
		// A negative index means the header row was long-pressed, so no menu is shown.
		if (index < 0)
			return;

		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.cache_menu, menu);
		CacheItem item = (CacheItem) listView.adapter.getItem(index);
		menu.setHeaderTitle(item.label);
		if (item.isSystemApp) {
			// The third entry of cache_menu is disabled for system apps.
			menu.getItem(2).setEnabled(false);
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.cachecleaner_main_menu, menu);
		// remove menu for search 
		menu.removeItem(R.id.menu_search);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_refresh:
			listView.refresh();
			return true;
		case R.id.menu_cleanup:
			MobclickAgent.onEvent(this,"cleanOnMenu");
			((CacheListView) listView).runCleanup(this);
			return true;
		case R.id.menu_sort:
			// Dialog id 1 is used for sorting and id 0 for the about box.
			showDialog(1);
			return true;
		case R.id.menu_setting:
			startActivity(new Intent(this, SettingActivity.class));
			return true;
		case R.id.menu_more_apps:
			MoreApps.show(this);
			return true;
		case R.id.menu_about:
			showDialog(0);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		ResumeHook.onResume(this);
		super.onResume();
	}

}
