/*
 * Builds and starts intents for one package: its system details screen, its uninstall prompt and
 * its launcher screen.
 */
package com.privenix.common.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public final class PackageActions {

	public static Intent detailIntent(String packageName) {
		// For com.example.browser the intent's data reads package:com.example.browser.
		return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null));
	}

	public static void showDetail(Context context, String packageName) {
		context.startActivity(detailIntent(packageName));
	}

	public static void uninstall(Context context, String packageName) {
		// This starts the platform's uninstall prompt, so the package is removed only if the user
		// confirms.
		context.startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + packageName)));
	}

	/** Does nothing for a package that has no launch screen. */
	public static void launch(Context context, String packageName) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			context.startActivity(intent);
		}
	}
}
