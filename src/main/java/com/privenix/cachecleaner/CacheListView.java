/*
 * Loads every installed package into CacheItems and asks for each one's cache size asynchronously.
 * It keeps two lists: allItems holds everything, and visibleItems, which backs the adapter, holds
 * the items that pass the current filter. refresh clears both lists and starts a LoadTask thread
 * behind a progress dialog whose maximum is the package count. sort reorders both lists and stores
 * the choice, which the constructor reads back. refreshHeader shows the total cache size, the
 * visible count, and the free and total space of the data partition.
 */
package com.privenix.cachecleaner;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privenix.common.ItemListView;
import com.privenix.common.loader.IconLoader;
import com.privenix.common.loader.LoadedInfo;
import com.privenix.common.util.CleanupTask;
import com.privenix.common.util.PackageActions;
import com.privenix.common.util.SizeFormatter;
import com.privenix.common.util.StorageInfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class CacheListView extends ItemListView {
	public static final String emptyText = null;

	/**
	 * Shows a short toast instead of failing when no activity can show the package details.
	 */
	public static void launchAppDetail(Context context, String packageName) {
		try {
			PackageActions.showDetail(context, packageName);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, context.getString(R.string.launch_detail_fail), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Holds every loaded package keyed by its name, including provider packages that get no size
	 * query.
	 */
	protected Map itemsByPackage = new HashMap();
	final List visibleItems = new ArrayList();
	final List allItems = new ArrayList();
	private SharedPreferences preferences = null;
	private String filterText = "";
	PackageManager packageManager;
	
	@Override
	public final void addHeader() {
		headerView = LayoutInflater.from(hostContext).inflate(R.layout.list_header, null);
		headerDesc = (TextView) headerView.findViewById(R.id.header_desc);
		headerRight = (TextView) headerView.findViewById(R.id.header_right);
		headerRight.setVisibility(View.VISIBLE);
		addHeaderView(headerView);
	}
	
	@Override
	public final void sort(int type) {
		Comparator comp = null;
		sortType = type;
		// Cases 0/1 sort by name, 2/3 by size and 4/5 by time, ascending then descending; any
		// other value falls back to size descending.
		switch (sortType) {
		case 0:
			comp = new NameAscComparator(this);
			break;
		case 1:
			comp = new NameDescComparator(this);
			break;
		case 2:
			comp = new SizeAscComparator(this);
			break;
		case 3:
			comp = new SizeDescComparator(this);
			break;
		case 4:
			comp = new TimeAscComparator(this);
			break;
		case 5:
			comp = new TimeDescComparator(this);
			break;
		default:
			comp = new SizeDescComparator(this);
		}

		// Both lists get the same order, so later filtering keeps it.
		Collections.sort(visibleItems, comp);
		Collections.sort(allItems, comp);
		// Stored under cache_sort_default, which the constructor reads with 3 (size descending) as
		// its default.
		preferences.edit().putInt("cache_sort_default", sortType).commit();
		adapter.notifyDataSetChanged();
	}
	
	CacheListView(Context cacheActivity) {
		super(cacheActivity);
		preferences = PreferenceManager.getDefaultSharedPreferences(cacheActivity);
		sortType = preferences.getInt("cache_sort_default", 3);
	
		packageManager = cacheActivity.getPackageManager();
		// The adapter wraps visibleItems itself, so changes to that list appear after a notify
		// call.
		adapter = new CacheItemAdapter(cacheActivity, visibleItems);
		setAdapter(adapter);

		if (progressDialog == null) {
			progressDialog = new ProgressDialog(cacheActivity);
			progressDialog.setTitle("");
			progressDialog.setMessage(getContext().getString(R.string.loading_progress_text));
			// Horizontal style lets progress count packages; loadInstalledPackages sets the
			// maximum.
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setCanceledOnTouchOutside(false);
		}
	}

	public final void runCleanup(Context context) {
		CleanupTask task = new CleanupTask(context);
		task.setCallback(new CleanupCallback(this));
		task.start(context.getString(R.string.cleaning_progress_text));
		// Zeroing the last notify time makes CacheService's next run check again instead of
		// waiting out its 24-hour pause.
		preferences.edit().putLong("cache.last.notify.time", 0).commit();
		preferences.edit().putLong("cache.last.size", 0l).commit();
	}

	public final void filter(String textToSearch) {
		// Matching is a lower-case substring test on the trimmed text, so an empty filter matches
		// every item.
		filterText = textToSearch.trim().toLowerCase();
		visibleItems.clear();
		for (Iterator it = allItems.iterator(); it.hasNext();) {
			CacheItem item = (CacheItem) it.next();
			// A label still equal to the package name has not been loaded yet, so it is loaded
			// synchronously here and the match uses the real name.
			if (item.label.equals(item.packageName)) {
				LoadedInfo info = IconLoader.loadInfo(item, packageManager);
				item.label = info.label;
			}
			if (item.label.toLowerCase().contains(filterText)) {
				visibleItems.add(item);
			}
		}
		adapter.notifyDataSetInvalidated();
		refreshHeader();
	}

	ProgressDialog progressDialog;
	Handler handler = new ListHandler(this);
	@Override
	public final void refresh() {
		progressDialog.show();
		progressDialog.setProgress(0);
		// The total and both lists are reset before the loader thread starts, so no old rows
		// remain.
		totalCacheSize = 0;
		visibleItems.clear();
		allItems.clear();
		
		Thread thread = new Thread(new LoadTask(this));
		thread.start();
	}

	int packageCount = 0;
	long totalCacheSize = 0;

	protected final List loadInstalledPackages() {
		List<PackageInfo> apps = packageManager.getInstalledPackages(0);
		packageCount = apps.size();
		progressDialog.setMax(packageCount);
		progressDialog.setProgress(0);
		for (PackageInfo info : apps) {
			final CacheItem item = new CacheItem();
			item.packageName = info.packageName;
			// package info
			item.appInfo = info.applicationInfo;
			// help icon and name to be loaded
			item.needsLoad = true;
			// The label starts as the package name until IconLoader loads the real one; filter
			// finds unloaded labels by this equality.
			item.label = info.packageName;
			// versionName may be null, and "na" is used then.
			item.versionName = info.versionName == null ? "na" : info.versionName;
			File apk = new File(info.applicationInfo.sourceDir);
			// File.length gives 0 when the file is missing.
			item.apkSize = apk.length();
			item.isSystemApp = (item.appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM;
			itemsByPackage.put(item.packageName, item);
			// Packages whose name contains ".providers." get no size query; message 11 is sent to
			// handler instead.
			if (info.packageName.contains(".providers.")) {
				handler.sendEmptyMessage(11);
				continue;
			}
			final String packageName = item.packageName;
			try {
				Class[] types = new Class[] { String.class, IPackageStatsObserver.class };
				// Each query gets its own CacheSizeObserver; the results arrive asynchronously,
				// possibly after this loop has finished.
				Object[] args = new Object[] { packageName, new CacheSizeObserver(this) };
				Method method = packageManager.getClass().getMethod("getPackageSizeInfo", types);
				method.invoke(packageManager, args);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}

	protected TextView headerDesc, headerRight;
	protected View headerView;

	public final void refreshHeader() {
		headerDesc.setText(getContext().getString(R.string.cache_header,
				SizeFormatter.format(totalCacheSize), visibleItems.size()));
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		// Both products use the long blockSize, so e.g. 1,000,000 blocks of 4096 bytes give
		// 4,096,000,000 bytes without int overflow.
		long totalSize = stat.getBlockCount() * blockSize;
		long availableSize = stat.getAvailableBlocks() * blockSize;
		StorageInfo sizeAvail = new StorageInfo();
		sizeAvail.total = totalSize;
		sizeAvail.available = availableSize;
		headerRight.setText(getContext().getString(R.string.cache_capacity,
				SizeFormatter.format(sizeAvail.available), SizeFormatter.format(sizeAvail.total)));
	}
	
}
