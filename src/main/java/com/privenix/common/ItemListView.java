/*
 * A ListView base whose subclass supplies the header, the sorting and the loading that
 * IsnowListActivity calls. Its adapter field is the adapter the list shows.
 */
package com.privenix.common;

import android.content.Context;
import android.widget.ListView;

public abstract class ItemListView extends ListView {
	public ItemListAdapter adapter;
	/**
	 * The context given at construction, kept for the subclass.
	 */
	protected Context hostContext;
	// read by the sort dialog and by the list's loader once all sizes are in
	public int sortType;

	public ItemListView(Context context) {
		super(context);
		hostContext = context;
	}

	public abstract void addHeader();

	public abstract void sort(int type);

	public abstract void refresh();
}
