/*
 * Plain data about one installed package, whose fields are set and read directly by the code that
 * uses it.
 */
package com.privenix.common;

import android.content.pm.ApplicationInfo;

public class PackageItem {
	public String packageName;
	/**
	 * IconLoader overwrites this with the loaded label.
	 */
	public String label;
	public String versionName;
	public ApplicationInfo appInfo;
	// true until the icon and the real label are loaded
	public boolean needsLoad;
	public long apkSize;
}
