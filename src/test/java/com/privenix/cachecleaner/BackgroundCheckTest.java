/*
 * Tests the background cache check end to end under Robolectric: the settings that turn it on, the
 * alarm the list screen sets, and the service's choice to notify, to clean or only to reschedule.
 * Each test installs the fixture apps, whose caches total 10.50MB. It reads the result from the
 * notification, the toast, the stored preferences and the time of the next alarm.
 */
package com.privenix.cachecleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BackgroundCheckTest {
	/**
	 * Milliseconds in a minute, the unit of the expected alarm delays.
	 */
	static final long MINUTE = 60 * 1000;
	SharedPreferences preferences;
	NotificationManager notifications;

	@Before
	public void installApps() {
		Device.installApps();
		preferences = PreferenceManager.getDefaultSharedPreferences(Device.app());
		notifications = (NotificationManager) Device.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private ShadowAlarmManager.ScheduledAlarm alarm() {
		// peekNextScheduledAlarm gives null when no alarm is set, which the cancel check relies
		// on.
		return shadowOf((AlarmManager) Device.app().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
	}

	/** The check is set the given time after now, give or take the time the test itself takes. */
	private void assertDelay(long now, long delay) {
		// One second of slack covers the time the service run itself takes.
		assertEquals(delay, alarm().triggerAtTime - now, 1000);
	}

	/** Runs the app's process alone, with only the service (as when the alarm wakes it) or in the foreground. */
	private void runAs(int importance) {
		RunningAppProcessInfo service = new RunningAppProcessInfo(Device.app().getPackageName(), 1,
				new String[] { Device.app().getPackageName() });
		// AppState counts only IMPORTANCE_FOREGROUND, so IMPORTANCE_SERVICE reads as not running.
		service.importance = importance;
		shadowOf((ActivityManager) Device.app().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(
				Collections.singletonList(service));
	}

	private long runService() {
		long now = System.currentTimeMillis();
		// onHandleIntent is called directly with the alarm's action, and settle then lets the
		// posted work finish. The time is taken first, so delays are measured from before the run.
		Robolectric.buildService(CacheService.class).create().get().onHandleIntent(new Intent("cache.detect"));
		Device.settle();
		return now;
	}

	@Test
	public void settingsShowChoicesAndScheduleOrCancel() {
		CacheActivity list = Device.launch();
		shadowOf(list).clickMenuItem(R.id.menu_setting);
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		CheckBoxPreference notify = (CheckBoxPreference) settings.findPreference("cache_notify");
		// The defaults are: notify on, action "Notify me", limit 4MB.
		assertTrue(notify.isChecked());
		assertEquals("Notify me", settings.actionPreference.getSummary());
		assertEquals(">4MB", settings.sizePreference.getSummary());
		// Changing preferences while settings is resumed updates the summaries through
		// onSharedPreferenceChanged.
		preferences.edit().putString("action_list", "clean").putString("cache_size_list", "8").commit();
		assertEquals("Clean at once", settings.actionPreference.getSummary());
		assertEquals(">8MB", settings.sizePreference.getSummary());

		// Turning notify off cancels the alarm, and turning it back on sets one due at once.
		notify.setChecked(false);
		assertNull(alarm());
		long now = System.currentTimeMillis();
		notify.setChecked(true);
		assertDelay(now, 0);
	}

	@Test
	public void listScreenSchedulesTheCheckThatStartsTheService() throws Exception {
		long now = System.currentTimeMillis();
		Device.launch();
		// Opening the list screen sets the first check five minutes out.
		assertDelay(now, 5 * MINUTE);
		// Firing the alarm's PendingIntent reaches CacheReceiver, which starts CacheService.
		alarm().operation.send();
		Device.settle();
		assertEquals(CacheService.class.getName(),
				shadowOf(Device.app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void overTheLimitNotifies() {
		runAs(RunningAppProcessInfo.IMPORTANCE_SERVICE);
		long now = runService();
		Notification notification = shadowOf(notifications).getNotification(21);
		// 11012608 bytes exceed the default 4MB, so notification 21 names 10.50MB and opens the
		// v15 list screen.
		assertEquals(Device.app().getString(R.string.cache_notification_title, "10.50MB"),
				shadowOf(notification).getContentTitle());
		assertEquals(com.privenix.cachecleaner.v15.CacheActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// The raw byte sum is stored, and the next check comes 16 minutes later.
		assertEquals(10 * 1024 * 1024 + 512 * 1024 + 1536, preferences.getLong("cache.last.size", 0));
		assertEquals(now, preferences.getLong("cache.last.notify.time", 0), 1000);
		assertDelay(now, 16 * MINUTE);
	}

	@Test
	public void overTheLimitWithActionCleanCleans() {
		runAs(RunningAppProcessInfo.IMPORTANCE_SERVICE);
		// With the clean action no notice is posted, the stored size drops to 0, and the next
		// check is 32 minutes out, the delay paired with size 0 below.
		preferences.edit().putString("action_list", "clean").commit();
		long now = runService();
		assertNull(shadowOf(notifications).getNotification(21));
		assertEquals(Device.app().getString(R.string.cache_cleaned, "10.50MB"), ShadowToast.getTextOfLatestToast());
		assertEquals(0, preferences.getLong("cache.last.size", -1));
		assertDelay(now, 32 * MINUTE);
	}

	@Test
	public void underTheLimitOnlySchedules() {
		runAs(RunningAppProcessInfo.IMPORTANCE_SERVICE);
		// With a 16MB limit the 10.50MB total is under it, so there is no notice and the next
		// check is in 4 minutes.
		preferences.edit().putString("cache_size_list", "16").commit();
		long now = runService();
		assertNull(shadowOf(notifications).getNotification(21));
		assertDelay(now, 4 * MINUTE);
	}

	@Test
	public void recentNoticeOrForegroundSkipsDetectionAndSpacesChecksByLastSize() {
		// Each stored size in KB pairs with the delay in minutes at the same index. A notice an
		// hour old still counts as recent here, so detection is skipped and only the delay follows
		// the stored size.
		long[] sizesKb = { 0, 600, 1200, 2000, 3800, 5000 };
		long[] minutes = { 32, 16, 8, 4, 2, 16 };
		runAs(RunningAppProcessInfo.IMPORTANCE_SERVICE);
		for (int i = 0; i < sizesKb.length; i++) {
			preferences.edit().putLong("cache.last.notify.time", System.currentTimeMillis() - 60 * MINUTE)
					.putLong("cache.last.size", sizesKb[i] * 1024).commit();
			long now = runService();
			assertDelay(now, minutes[i] * MINUTE);
		}
		// Though the fixture caches pass the limit, no notice is posted.
		assertNull(shadowOf(notifications).getNotification(21));

		runAs(RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
		// A notify time of 0 is not recent, but the foreground process still skips detection. The
		// 16 minutes come from the 5000 KB size left by the loop's last pass.
		preferences.edit().putLong("cache.last.notify.time", 0).commit();
		long now = runService();
		assertNull(shadowOf(notifications).getNotification(21));
		assertDelay(now, 16 * MINUTE);
	}
}
