/*
 * Drives the cache list screen under Robolectric over the fixture apps Browser, Maps and notes.
 * Their caches total 10.50MB, with Browser at 7.50MB. It covers loading, sorting, filtering,
 * cleaning, row taps, long presses, and the about and store menu items. Each test launches the
 * screen fresh in launch and reads the rows by their names.
 */
package com.privenix.cachecleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenix.common.util.SizeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * A 1000dp-tall screen lays out every row at once, which the getChildAt calls rely on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CacheListTest {
	CacheActivity activity;
	CacheListView view;

	@Before
	public void launch() {
		Device.installApps();
		activity = Device.launch();
		// The cast reaches CacheListView's own fields, such as the header texts.
		view = (CacheListView) activity.listView;
	}

	private List rows() {
		return Device.rowNames(view);
	}

	private String header() {
		return view.headerDesc.getText().toString();
	}

	private AlertDialog clickMenu(int id) {
		shadowOf(activity).clickMenuItem(id);
		Device.settle();
		// The dialog is read after settle, so one shown by posted work is included.
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void startListsAppsWithCacheLargestFirst() {
		assertEquals("[Browser, Maps, notes]", rows().toString());
		assertEquals(activity.getString(R.string.cache_header, "10.50MB", 3), header());
		assertEquals(activity.getString(R.string.cache_capacity, "1.53GB", "3.81GB"), view.headerRight.getText());
		// Child 0 is the header, so Browser, the largest, is child 1 and notes is child 3.
		assertEquals("7.50MB", ((TextView) view.getChildAt(1).findViewById(R.id.desc)).getText());
		assertTrue(((TextView) view.getChildAt(1).findViewById(R.id.desc_right)).getText().length() > 0);
		// notes' right-hand text is empty, while Browser's has some.
		assertEquals("", ((TextView) view.getChildAt(3).findViewById(R.id.desc_right)).getText());
	}

	@Test
	public void refreshLoadsAgainAndCountsProvidersWithoutListingThem() {
		// Radio's 4MB places it between Browser and Maps. The providers package Media is counted
		// but never listed.
		Device.install("com.example.radio", "Radio", 4 * 1024 * 1024, false, 0);
		Device.install("com.example.providers.media", "Media", 4096, false, 0);
		activity.findViewById(R.id.left_button).performClick();
		Device.waitForList(activity);
		assertEquals("[Browser, Radio, Maps, notes]", rows().toString());
		// Mail's 2048 bytes sort it between Maps and notes, so notes holds less than that.
		Device.install("com.example.mail", "Mail", 2048, false, 0);
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		Device.waitForList(activity);
		assertEquals("[Browser, Radio, Maps, Mail, notes]", rows().toString());
	}

	@Test
	public void loadedNameGoesOnlyToARowStillShowingThatApp() throws Exception {
		Device.install("com.example.tuner", "Tuner", 0, false, 0);
		CacheItem item = new CacheItem();
		// The label starts as the package name, so a change to "Tuner" shows that the worker has
		// finished.
		item.packageName = item.label = "com.example.tuner";
		item.appInfo = activity.getPackageManager().getApplicationInfo(item.packageName, 0);
		ImageView icon = new ImageView(activity);
		TextView name = new TextView(activity);
		icon.setTag("icon_com.example.tuner");
		name.setTag("text_com.example.tuner");
		// Nothing is cached yet, so load queues the work and returns null.
		assertNull(CacheItemAdapter.iconLoader.load(item, icon, name));
		// Retagging the name view stands for a recycled row that now shows Maps. The icon keeps
		// its tag.
		name.setTag("text_com.example.maps");
		// Polls up to 500 times at 10ms each, five seconds in all, for the worker's label write.
		// settle then runs the posted view update.
		for (int i = 0; i < 500 && !"Tuner".equals(item.label); i++) {
			Device.sleep(10);
		}
		Device.settle();
		assertTrue(icon.getDrawable() != null);
		// Only the icon, whose tag still matched, was filled.
		assertEquals("", name.getText());
		// The second call hits the cache and returns at once.
		assertEquals("Tuner", CacheItemAdapter.iconLoader.load(item, icon, name).label);
	}

	@Test
	public void sortChoiceReordersAndIsKept() {
		AlertDialog dialog = clickMenu(R.id.menu_sort);
		// The default sortType is 3, largest first.
		assertEquals(3, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(1);
		Device.settle();
		assertEquals("[notes, Maps, Browser]", rows().toString());
		// A fresh launch shows notes first, so the choice outlives the activity.
		assertEquals("notes", ((TextView) Device.launch().listView.getChildAt(1).findViewById(R.id.name)).getText());
	}

	@Test
	public void eachSortOrder() {
		// Here the largest cache is also first by name, so the size orders and the name orders
		// give the same rows.
		String[] orders = { "[Browser, Maps, notes]", "[notes, Maps, Browser]", "[notes, Maps, Browser]",
				"[Browser, Maps, notes]", "[notes, Maps, Browser]", "[Browser, Maps, notes]" };
		for (int type = 0; type < orders.length; type++) {
			view.sort(type);
			Device.settle();
			assertEquals("order " + type, orders[type], rows().toString());
		}
	}

	@Test
	public void filterKeepsMatchingNamesIgnoringCase() {
		// Spaces are trimmed and case is ignored, so " NOTE " keeps only notes.
		view.filter(" NOTE ");
		Device.settle();
		assertEquals("[notes]", rows().toString());
		// The count drops to 1, while the total still reads 10.50MB.
		assertEquals(activity.getString(R.string.cache_header, "10.50MB", 1), header());
	}

	@Test
	public void cleanEmptiesListAndTellsHowMuch() {
		// A stored size of 9 shows that cleaning resets it.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putLong("cache.last.size", 9).commit();
		// The clean button shows the progress dialog at once, and waitForList waits for it to
		// finish.
		activity.findViewById(R.id.right_button1).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Device.waitForList(activity, ShadowDialog.getLatestDialog());
		assertEquals(activity.getString(R.string.cache_cleaned, "10.50MB"), ShadowToast.getTextOfLatestToast());
		assertEquals("[]", rows().toString());
		assertEquals(activity.getString(R.string.cache_header, SizeFormatter.format(0), 0), header());
		// The stored last size is reset to 0 after the clean.
		assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getLong("cache.last.size", 9));
		shadowOf(activity).clickMenuItem(R.id.menu_cleanup);
		Device.waitForList(activity, ShadowDialog.getLatestDialog());
		// Each way of cleaning logs its own MobclickAgent event, exactly once.
		assertEquals("[event cleanOnButton, event cleanOnMenu]", events().toString());
	}

	private List events() {
		// Collects the messages logged under MobclickAgent's tag that begin with "event".
		List events = new ArrayList();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobclickAgent")) {
			if (item.msg.startsWith("event")) {
				events.add(item.msg);
			}
		}
		return events;
	}

	@Test
	public void tapOpensDetailsAndDropsCleanedRowOnReturn() {
		// Tapping Browser starts its details screen for a result, with request code 1, and shows
		// the hint toast.
		view.performItemClick(view.getChildAt(1), 1, view.getItemIdAtPosition(1));
		ShadowActivity.IntentForResult detail = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, detail.intent.getAction());
		assertEquals("package:com.example.browser", detail.intent.getDataString());
		assertEquals(1, detail.requestCode);
		assertEquals(activity.getString(R.string.assist_toast), ShadowToast.getTextOfLatestToast());
		view.performItemClick(view.getChildAt(2), 2, view.getItemIdAtPosition(2));
		// A tap on a second row shows no second toast.
		assertEquals(1, ShadowToast.shownToastCount());

		shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_CANCELED, null);
		Device.settle();
		// Returning with Browser's cache unchanged keeps its row.
		assertEquals("[Browser, Maps, notes]", rows().toString());
		// Reinstalled with no cache, Browser is dropped on the next return.
		Device.install("com.example.browser", "Browser", 0, true, 0);
		shadowOf(activity).receiveResult(detail.intent, Activity.RESULT_CANCELED, null);
		Device.settle();
		assertEquals("[Maps, notes]", rows().toString());
		// A result with another request code leaves the list as it is.
		activity.onActivityResult(99, Activity.RESULT_CANCELED, null);
		assertEquals("[Maps, notes]", rows().toString());
	}

	@Test
	public void longPressOffersDetailsRunAndUninstall() {
		// The header row offers no menu.
		assertFalse(view.showContextMenuForChild(view.getChildAt(0)));
		view.showContextMenuForChild(view.getChildAt(1));
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("Browser", shadowOf(menu).getTitle());
		// Browser's third entry, uninstall, is disabled.
		assertFalse(((android.view.MenuItem) menu.getListView().getAdapter().getItem(2)).isEnabled());

		ComponentName main = new ComponentName("com.example.maps", "com.example.maps.Main");
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		// Giving Maps a launcher activity lets the run entry start it.
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
		String[] started = { Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Intent.ACTION_MAIN, Intent.ACTION_DELETE };
		for (int item = 0; item < 3; item++) {
			view.showContextMenuForChild(view.getChildAt(2));
			shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
			Intent intent = shadowOf(activity).getNextStartedActivity();
			assertEquals(started[item], intent.getAction());
			// ACTION_MAIN carries no data, so its package is compared instead.
			assertEquals("com.example.maps", intent.getData() == null ? intent.getPackage() : intent.getData()
					.getSchemeSpecificPart());
		}

		// With activity checking on, starting an activity that does not resolve fails, so the
		// details entry shows launch_detail_fail.
		shadowOf(activity.getApplication()).checkActivities(true);
		view.showContextMenuForChild(view.getChildAt(2));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertEquals(activity.getString(R.string.launch_detail_fail), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsVersionAndMoreAppsOpensStore() {
		AlertDialog about = clickMenu(R.id.menu_about);
		assertEquals("Cache Cleaner", shadowOf(about).getTitle());
		// The title is the app label, and the message holds version 1.0.
		assertEquals(activity.getString(R.string.about_version, "1.0"), shadowOf(about).getMessage());
		shadowOf(activity).clickMenuItem(R.id.menu_more_apps);
		assertEquals("market://search?q=pub:Privenix", shadowOf(activity).getNextStartedActivity().getDataString());
		// The store search is the only activity started.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
