/*
 * Builds a fake device for Robolectric tests and drives the cache list screen on it. install
 * registers one package with the shadow PackageManager, together with its cache size and, if
 * asked, a usage record; installApps also sets free space on the data directory. launch starts
 * CacheActivity through the app's launch intent and then calls waitForList, which keeps running
 * the main looper until the dialog closes and every visible row has a name. Apps have to be
 * installed before launch so that they are already registered when the activity starts.
 */
package com.privenix.cachecleaner;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowUsageStatsManager;

/** Gives the host device installed apps, and waits for the list screen to load. */
final class Device {
	/**
	 * Read once when the class loads, so every lastUsed value below is measured from the same
	 * moment.
	 */
	static final long NOW = System.currentTimeMillis();

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * A lastUsed of 0 or less adds no usage stats, so the app has no record of when it was last
	 * used.
	 */
	static void install(String packageName, String label, long cacheSize, boolean system, long lastUsed) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		info.applicationInfo.sourceDir = "/data/app/" + packageName + "/base.apk";
		if (system) {
			info.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
		}
		PackageStats stats = new PackageStats(packageName);
		stats.cacheSize = cacheSize;
		// The PackageStats object carries cacheSize to the shadow, which is where the cache size
		// the tests see comes from.
		shadowOf(app().getPackageManager()).addPackage(info, stats);
		if (lastUsed > 0) {
			shadowOf((UsageStatsManager) app().getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(
					UsageStatsManager.INTERVAL_BEST, ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
							.setPackageName(packageName).setFirstTimeStamp(lastUsed).setLastTimeStamp(lastUsed)
							.setLastTimeUsed(lastUsed).build());
		}
	}

	/** Three apps with cache (one a system app) and one without. */
	static void installApps() {
		// The arguments are block count, free blocks and available blocks for the data directory.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000000, 400000, 400000);
		install("com.example.maps", "Maps", 3 * 1024 * 1024, false, NOW - 3600000);
		// The browser cache is 7 MiB plus 512 KiB, which is 7,864,320 bytes; it was last used a
		// minute before NOW and is the only system app.
		install("com.example.browser", "Browser", 7 * 1024 * 1024 + 512 * 1024, true, NOW - 60000);
		install("com.example.notes", "notes", 1536, false, 0);
		install("com.example.clock", "Clock", 0, false, NOW);
	}

	static CacheActivity launch() {
		CacheActivity activity = Robolectric.buildActivity(CacheActivity.class,
				app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup().get();
		waitForList(activity);
		return activity;
	}

	/** Runs the main looper, with the frames that lay out changed views. */
	static void settle() {
		// idleFor moves the shadow clock forward by 50 ms and runs every main-looper task that
		// falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	static void waitForList(CacheActivity activity) {
		waitForList(activity, ((CacheListView) activity.listView).progressDialog);
	}

	/** Runs the main looper until the dialog (loading or cleaning) is closed and every shown row has its name. */
	static void waitForList(CacheActivity activity, Dialog dialog) {
		// There are at most 500 rounds, so the real sleeps add up to about 5 seconds before the
		// method gives up.
		for (int i = 0; i < 500; i++) {
			settle();
			// A row holding "" has not loaded its name yet, so an empty list, or one that is only
			// partly filled, keeps the loop going.
			if (!dialog.isShowing() && !rowNames((CacheListView) activity.listView).contains("")) {
				return;
			}
			// A real sleep gives work running off the main looper time to finish.
			sleep(10);
		}
		throw new AssertionError("the list did not load");
	}

	/** The names the shown rows hold, top to bottom; a row whose name is not loaded yet gives "". */
	static List rowNames(CacheListView view) {
		List names = new ArrayList();
		// Only the children laid out at the moment are read, beginning after the header views, so
		// rows scrolled out of view are skipped.
		for (int i = view.getHeaderViewsCount(); i < view.getChildCount(); i++) {
			names.add(((TextView) view.getChildAt(i).findViewById(R.id.name)).getText().toString());
		}
		return names;
	}

	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// The interrupt is rethrown as an unchecked exception, so callers do not have to
			// declare it.
			throw new RuntimeException(e);
		}
	}
}
