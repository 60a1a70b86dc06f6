/*
 * Passes an activity's resume to MobclickAgent. Call it from onResume.
 */
package com.privenix.common.util;

import android.app.Activity;

import com.mobclick.android.MobclickAgent;

public final class ResumeHook {
	public static void onResume(Activity activity) {
		MobclickAgent.onResume(activity);
	}
}
