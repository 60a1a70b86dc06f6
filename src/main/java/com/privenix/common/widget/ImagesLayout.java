/*
 * A LinearLayout that adds only the two-argument constructor needed to inflate it from layout XML.
 */
package com.privenix.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The index area in the middle of the title bar. */
public class ImagesLayout extends LinearLayout {
	public ImagesLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
