/*
 * Checks cache size in the background on an alarm: scheduleDetection sets an RTC alarm that
 * broadcasts "cache.detect" to CacheReceiver, and onHandleIntent does the check. A check runs only
 * when no notification is recorded or the last one is over 24 hours old, and only while AppState
 * does not report this app running. Otherwise the next alarm is set from the last stored size.
 * onCacheSize compares the detected total with the cache_size_list limit, then notifies or clears
 * all caches depending on action_list. It stores the size and schedules the next check, sooner as
 * the cache nears the limit.
 */
package com.privenix.cachecleaner;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.privenix.common.util.AppState;
import com.privenix.common.util.CacheDetector;
import com.privenix.common.util.CacheSizeListener;
import com.privenix.common.util.SizeFormatter;

public class CacheService extends IntentService implements CacheSizeListener {
	/**
	 * Created when the class is initialized, on the looper of the thread that first uses it;
	 * onCacheSize posts CleanedNotifier through it instead of running it on the worker thread.
	 */
	private static Handler mainHandler = new Handler();
	/**
	 * The default limit in megabytes, kept as a string because cache_size_list is stored as one.
	 */
	private final String defaultSize = "4";
	private int maxSizeMb = 0;
	private long lastNotifyTime = 0;
	private CacheDetector detector = null;
	private SharedPreferences preferences = null;

	public CacheService() {
		super("CacheService");
	}

	private static int computeCheckInterval(long totalSize, int maxSizeMb) {
		// The share of the limit already filled, computed in kilobytes; e.g. 2 MB against a 4 MB
		// limit gives 2048 / 4096 = 0.5, which selects 4 minutes. Under 10% gives 32 minutes,
		// under 20% gives 16, under 40% gives 8, under 80% gives 4 and under 100% gives 2; at or
		// over the limit the 16-minute start value is kept.
		float percent = (float) (totalSize / 1024) / (maxSizeMb * 1024);
		int interval = 16 * 60 * 1000;
		if (percent < 0.1) {
			interval = 32 * 60 * 1000;
		} else if (percent < 0.2) {
			interval = 16 * 60 * 1000;
		} else if (percent < 0.4) {
			interval = 8 * 60 * 1000;
		} else if (percent < 0.8) {
			interval = 4 * 60 * 1000;
		} else if (percent < 1.0) {
			interval = 2 * 60 * 1000;
		}
		return interval;
	}

	public static void scheduleDefault(Context context) {
		scheduleDetection(context, 5 * 60 * 1000);
	}

	public static void scheduleDetection(Context context, long delayInMs) {
		AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		Intent cIntent = new Intent(context, CacheReceiver.class);
		cIntent.setAction("cache.detect");
		// The same request code and an equal intent give the same PendingIntent each time, so set
		// replaces any pending alarm and cancelDetection can match it.
		PendingIntent piIntent = PendingIntent.getBroadcast(context, 0, cIntent, 0);

		// An RTC alarm does not wake the device; an alarm that comes due while it sleeps fires
		// when the device next wakes.
		am.set(AlarmManager.RTC, System.currentTimeMillis() + delayInMs, piIntent);
	}

	public static void cancelDetection(Context context) {
		AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		Intent cIntent = new Intent(context, CacheReceiver.class);
		cIntent.setAction("cache.detect");
		PendingIntent piIntent = PendingIntent.getBroadcast(context, 0, cIntent, 0);
		am.cancel(piIntent);
	}

	@Override
	public final void onCacheSize(long totalCacheSize) {
		// The limit in bytes; the default of 4 MB gives 4 * 1024 * 1024 = 4,194,304.
		if (totalCacheSize > maxSizeMb * 1024L * 1024) {
			// An action_list of "notify", the default, posts a notification; any other value
			// clears caches.
			if ("notify".equals(preferences.getString("action_list", "notify"))) {
				CharSequence title = getString(R.string.cache_notification_title, SizeFormatter.format(totalCacheSize));
				CharSequence text = getString(R.string.cache_notification_text);
				String ns = Context.NOTIFICATION_SERVICE;
				NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
				int icon = R.drawable.stat_notify_cache;
				long when = System.currentTimeMillis();
				Notification notification = new Notification(icon, title, when);
				// The notification opens the v15 CacheActivity, with extra_notify marking a launch
				// from the notification.
				Intent notificationIntent = new Intent(this, com.privenix.cachecleaner.v15.CacheActivity.class);
				notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				notificationIntent.putExtra("extra_notify", "notify");
				PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,PendingIntent.FLAG_UPDATE_CURRENT);
	
				notification.setLatestEventInfo(this, title, text, contentIntent);
				//定义下拉通知栏时要展现的内容信息
	
				mNotificationManager.notify(21, notification);
	
				// Recording the notify time pauses further checks for 24 hours in onHandleIntent.
				preferences.edit().putLong("cache.last.notify.time", System.currentTimeMillis()).commit();
				preferences.edit().putLong("cache.last.size", totalCacheSize).commit();
	
			} else {
				// clean
				CacheDetector.clearAll(this);
				mainHandler.post(new CleanedNotifier(this, totalCacheSize));
	
				preferences.edit().putLong("cache.last.notify.time", 0).commit();
				preferences.edit().putLong("cache.last.size", 0l).commit();
				// Set to zero so the stored size is 0 and the next interval is the longest, 32
				// minutes.
				totalCacheSize = 0;
			}
		}
		// This runs on every path, so each detection result sets the next alarm.
		preferences.edit().putLong("cache.last.size", totalCacheSize).commit();
		scheduleDetection(this, computeCheckInterval(totalCacheSize, maxSizeMb));
	}

	@Override
	public void onCreate() {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		detector = new CacheDetector(this);
		detector.setListener(this);
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// The limit is read again on every run, so setting changes take effect on the next check.
		maxSizeMb = Integer.parseInt(preferences.getString("cache_size_list", defaultSize));
		lastNotifyTime = preferences.getLong("cache.last.notify.time", 0);
		long lastSize = preferences.getLong("cache.last.size", 0);
		long now = System.currentTimeMillis();
		// 24 * 3600 * 1000 = 86,400,000 ms, which fits in an int.
		boolean needCheck = lastNotifyTime == 0 || (now - lastNotifyTime) > 24 * 3600 * 1000;
		if (!needCheck) {
			scheduleDetection(this, computeCheckInterval(lastSize, maxSizeMb));
		} else {
			// While the app is running, detection is skipped and the alarm is only renewed.
			if (!AppState.isRunning(this, getPackageName())) {
				detector.setListener(this);
				// No alarm is set on this path; onCacheSize, registered as the listener, sets it.
				detector.detect();
			} else {
				scheduleDetection(this, computeCheckInterval(lastSize, maxSizeMb));
			}
		}
	}

}
