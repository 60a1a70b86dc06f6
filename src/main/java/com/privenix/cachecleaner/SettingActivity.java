/*
 * Shows the cache checker's settings from cache_preferences, with the chosen action and size limit
 * as summaries. It also turns alarm-driven detection on or off when cache_notify changes.
 */
package com.privenix.cachecleaner;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;

import com.privenix.common.IsnowPreferenceActivity;

public class SettingActivity extends IsnowPreferenceActivity {
	String[] sizeNames, actionNames;
	
	Preference actionPreference,sizePreference;

	private void updateActionSummary(){
		SharedPreferences preferences = actionPreference.getSharedPreferences();
		String action = preferences.getString("action_list", "notify");
		// Any action other than "notify" shows the second name in action_list.
		actionPreference.setSummary("notify".equals(action) ? actionNames[0] :  actionNames[1]);
	}
	
	private void updateSizeSummary(){
		SharedPreferences preferences = actionPreference.getSharedPreferences();
		String size = preferences.getString("cache_size_list", "4");
		// The stored value is in megabytes; e.g. "4" shows ">4MB", the size above which
		// CacheService acts.
		sizePreference.setSummary( ">" + size + "MB");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		addPreferencesFromResource(R.xml.cache_preferences);
		actionPreference = findPreference("action_list");
		sizePreference = findPreference("cache_size_list");
		
		actionNames = getResources().getStringArray(R.array.action_list);
		sizeNames = getResources().getStringArray(R.array.cache_size_list);
		
	}

	@Override
	protected void onResume() {
		// Summaries are refreshed on each resume so they match values changed elsewhere.
		updateActionSummary();
		updateSizeSummary();
		super.onResume();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if("cache_notify".equals(key)) {
			// Turning cache_notify on runs detection at once with a zero delay; turning it off
			// cancels the pending alarm.
			if(sharedPreferences.getBoolean(key, true)) {
				CacheService.scheduleDetection(this, 0);
			}else {
				CacheService.cancelDetection(this);
			}
		}
		if("action_list".equals(key)) {
			updateActionSummary();
		}
		if("cache_size_list".equals(key)) {
			updateSizeSummary();
		}
	}
}
