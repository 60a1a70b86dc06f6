/*
 * A Robolectric test that fills the fake device with apps, launches the cache screen, waits for it
 * to load, and prints the title, the header texts and the name and two descriptions of each
 * visible row. It checks nothing.
 */
package com.privenix.cachecleaner;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric stands in for the device. It installs a few apps with caches, launches
 * CacheActivity as the launcher does and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() {
		Device.installApps();
		CacheActivity activity = Device.launch();
		CacheListView view = (CacheListView) activity.listView;
		System.out.println("Title:  " + ((TextView) activity.findViewById(R.id.title)).getText());
		System.out.println("Header: " + view.headerDesc.getText() + " | " + view.headerRight.getText());
		// Indexing starts after the header views, so rows line up with the ones Device.rowNames
		// reads.
		for (int i = view.getHeaderViewsCount(); i < view.getChildCount(); i++) {
			System.out.println("Row:    " + text(view, i, R.id.name) + " | " + text(view, i, R.id.desc) + " | "
					+ text(view, i, R.id.desc_right));
		}
	}

	private static CharSequence text(CacheListView view, int row, int id) {
		return ((TextView) view.getChildAt(row).findViewById(id)).getText();
	}
}
