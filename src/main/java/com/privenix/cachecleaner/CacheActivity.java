/*
 * Sets the home layout and wires the title bar to refresh and cleanup on the list, before
 * AbstractCacheActivity's onCreate builds that list. Under the package-name prefix, the title bar
 * from the layout gets refresh on its left button and cleanup on rightButton1, and rightButton2 is
 * hidden. Under any other package name, the base setupTitleBar builds the bar and only the cleanup
 * button is shown.
 */
package com.privenix.cachecleaner;

import android.os.Bundle;
import android.view.View;

import com.privenix.common.ListOwner;
import com.privenix.common.TitleBarOwner;
import com.privenix.common.widget.TitleBar;
import com.mobclick.android.MobclickAgent;

public class CacheActivity extends AbstractCacheActivity implements View.OnClickListener, TitleBarOwner, ListOwner {

	@Override
	public void onClick(View v) {
		// The left button refreshes the list and right_button1 runs a full cleanup, the same as
		// the menu items of those names.
		switch (v.getId()) {
		case R.id.left_button:
			listView.refresh();
			break;
		case R.id.right_button1:
			MobclickAgent.onEvent(this,"cleanOnButton");
			((CacheListView) listView).runCleanup(this);
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set first so that findViewById can find title_bar below.
		setContentView(R.layout.cachecleaner_home);
		if (!getPackageName().startsWith("com.privenix.cachecleaner")) {
			// customized package
			titleRes = R.string.cachecleaner_name;
			super.setupTitleBar();
			this.titleBar.rightButton1.setVisibility(View.VISIBLE);
			this.titleBar.rightButton1.setImageResource(R.drawable.btn_recycle);
			this.titleBar.rightButton1.setOnClickListener(this);
		} else {
			// this code for host app
			titleBar = (TitleBar) findViewById(R.id.title_bar);
			titleBar.leftButton.setImageResource(R.drawable.btn_refresh);
			titleBar.leftButton.setOnClickListener(this);
			titleBar.rightButton2.setVisibility(View.GONE);
			
			titleBar.rightButton1.setImageResource(R.drawable.btn_recycle);
			titleBar.rightButton1.setOnClickListener(this);
		}
		super.onCreate(savedInstanceState);
	}
}
