/*
 * Custom title bar that inflates a fixed layout into itself and exposes its left button, two right
 * buttons, middle area, title text and index strip as public fields for callers to set up.
 */
package com.privenix.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenix.cachecleaner.R;

public class TitleBar extends RelativeLayout {
	/** 左按钮 */
	public ImageButton leftButton;
	/** 右按钮1 */
	public ImageButton rightButton1;
	/** 右按钮2 */
	public ImageButton rightButton2;
	/** 中间区域 */
	public RelativeLayout middleBar;
	/** 标题 */
	public TextView titleView;
	/** 中间区域索引View */
	public ImagesLayout indexLayout;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setGravity(Gravity.CENTER_VERTICAL);
		// Passing this as root attaches the layout's children to the bar, so the lookups below
		// must follow inflation.
		LayoutInflater.from(context).inflate(R.layout.title_bar, this);
		leftButton = (ImageButton) findViewById(R.id.left_button);
		rightButton1 = (ImageButton) findViewById(R.id.right_button1);
		rightButton2 = (ImageButton) findViewById(R.id.right_button2);
		middleBar = (RelativeLayout) findViewById(R.id.bar_middle);
		titleView = (TextView) findViewById(R.id.title);
		// A missing id yields null; a view of another type throws ClassCastException.
		indexLayout = (ImagesLayout) findViewById(R.id.index_layout);
	}
}
