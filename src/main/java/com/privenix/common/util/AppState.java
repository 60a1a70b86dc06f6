/*
 * Tells whether any running process that lists the package is in the foreground, by scanning the
 * running processes that ActivityManager reports.
 */
package com.privenix.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public final class AppState {
	/**
	 * True while a process of the package is in the foreground. A process that only runs a service
	 * has a lower importance, so the service asking this alone does not count.
	 */
	public static boolean isRunning(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List processes = am.getRunningAppProcesses();
		// getRunningAppProcesses can return null, which counts as not running.
		if (processes == null) {
			return false;
		}
		for (Iterator it = processes.iterator(); it.hasNext();) {
			RunningAppProcessInfo process = (RunningAppProcessInfo) it.next();
			// A process may host several packages, so its whole pkgList is searched. A process
			// with a null list is skipped.
			if (process.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND && process.pkgList != null
					&& Arrays.asList(process.pkgList).contains(packageName)) {
				return true;
			}
		}
		return false;
	}
}
