/*
 * load either returns a cached icon and label at once, or queues a load on one worker thread and
 * returns null, so the caller shows what it already has. The worker stores the result, sets the
 * item's label and posts the view update to the main thread.
 */
package com.privenix.common.loader;

import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenix.common.PackageItem;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads each package's icon and label once, off the main thread, and keeps them by package name.
 * The views are tagged "icon_" and "text_" plus the package name; rows are recycled, so a view is
 * only filled while its tag still names the package that was loaded.
 */
public class IconLoader {
	/**
	 * Synchronized because the worker thread writes to it while load reads it on the caller's
	 * thread.
	 */
	private final Map loaded = Collections.synchronizedMap(new HashMap());
	/**
	 * A single thread runs the loads one at a time, in the order they were queued.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Runs on the caller's thread. The worker uses it, and it can also be called directly.
	 */
	public static LoadedInfo loadInfo(PackageItem item, PackageManager packageManager) {
		LoadedInfo info = new LoadedInfo();
		info.icon = item.appInfo.loadIcon(packageManager);
		info.label = item.appInfo.loadLabel(packageManager).toString();
		return info;
	}

	public LoadedInfo load(final PackageItem item, final ImageView icon, final TextView text) {
		LoadedInfo info = (LoadedInfo) loaded.get(item.packageName);
		if (info != null) {
			// A cache hit needs no tag check, because the caller fills its own views.
			return info;
		}
		// Two calls for the same package before the first load finishes queue two loads, and the
		// later result replaces the earlier one.
		final PackageManager packageManager = icon.getContext().getPackageManager();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final LoadedInfo info = loadInfo(item, packageManager);
				loaded.put(item.packageName, info);
				// The item's label is written on the worker thread, before the view update is
				// posted.
				item.label = info.label;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// Icon and text are checked separately, so one of them may be filled while
						// the other, now showing a different package, is left alone.
						if (("icon_" + item.packageName).equals(icon.getTag())) {
							icon.setImageDrawable(info.icon);
						}
						if (("text_" + item.packageName).equals(text.getTag())) {
							text.setText(info.label);
						}
					}
				});
			}
		});
		return null;
	}
}
