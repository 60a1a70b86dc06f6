/*
 * Opens a store search through a market URI. If no app can handle it, startActivity throws.
 */
package com.privenix.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class MoreApps {
	public static void show(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Privenix")));
	}
}
