/*
 * Base settings screen that listens to the default shared preferences only between resume and
 * pause. Subclasses implement onSharedPreferenceChanged to react to each change.
 */
package com.privenix.common;

import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * Hands each change of the default preferences to onSharedPreferenceChanged while resumed.
 */
public abstract class IsnowPreferenceActivity extends PreferenceActivity implements OnSharedPreferenceChangeListener {

	@Override
	protected void onResume() {
		super.onResume();
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		// Unregistering before super.onPause means no change arrives once the screen has left the
		// foreground.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onPause();
	}
}
