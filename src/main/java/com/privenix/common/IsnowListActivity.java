/*
 * Base list screen for the app. On create it adds the list's header, registers the list for
 * context menus, places it below the title bar and loads it. It also builds the about and sort
 * dialogs by id, and the sort dialog reads and changes the list's sortType through
 * ItemListView.sort.
 */
package com.privenix.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.privenix.cachecleaner.R;
import com.privenix.common.widget.TitleBar;

/**
 * Subclasses set listView (and sortItemsRes, titleRes) before calling onCreate, which puts the list
 * below the title bar of the content view and loads it.
 */
public class IsnowListActivity extends Activity {
	public ItemListView listView;
	protected int sortItemsRes, titleRes;
	protected TitleBar titleBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// titleBar must already be set by setupTitleBar when this runs, because the list is added
		// to the title bar's parent.
		listView.addHeader();
		registerForContextMenu(listView);
		((ViewGroup) titleBar.getParent()).addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		listView.refresh();
	}

	protected void setupTitleBar() {
		// Expects the content view to hold a TitleBar whose id is title_bar.
		titleBar = (TitleBar) findViewById(R.id.title_bar);
		titleBar.titleView.setText(titleRes);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			// If the package lookup below fails, the version in the message stays blank.
			String version = "";
			try {
				version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			return new AlertDialog.Builder(this).setTitle(getApplicationInfo().loadLabel(getPackageManager()))
					.setMessage(getString(R.string.about_version, version)).create();
		case 1:
			// The list's current sortType is the checked choice. Picking a choice closes the
			// dialog and sorts by the picked index.
			return new AlertDialog.Builder(this).setTitle(R.string.menu_sort)
					.setSingleChoiceItems(sortItemsRes, listView.sortType, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							listView.sort(which);
						}
					}).create();
		}
		// Any other id goes to the platform's default handling.
		return super.onCreateDialog(id);
	}
}
