/*
 * The icon and label of one package, as loaded and cached by IconLoader.
 */
package com.privenix.common.loader;

import android.graphics.drawable.Drawable;

public class LoadedInfo {
	public Drawable icon;
	public String label;
}
