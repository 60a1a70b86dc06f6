/*
 * Adapts the visible CacheItem list to rows that show icon, label, cache size and last-used time.
 * Row views are reused through a ViewHolder kept as the view tag. Icons and labels start unloaded:
 * getView asks the shared IconLoader for them and copies the loaded label back into the item, so
 * filtering and the context menu see the real name. The list object is shared with CacheListView,
 * which changes it and then notifies this adapter.
 */
package com.privenix.cachecleaner;

import android.content.Context;
import android.os.Build;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenix.common.ItemListAdapter;
import com.privenix.common.loader.IconLoader;
import com.privenix.common.loader.LoadedInfo;
import com.privenix.common.util.SizeFormatter;

import java.util.List;

public final class CacheItemAdapter extends ItemListAdapter {

	/**
	 * Static, so one loader is shared by every adapter instance.
	 */
	public static final IconLoader iconLoader = new IconLoader();
	private List items;
	private LayoutInflater inflater;
	private Context context;

	public CacheItemAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Returns null instead of throwing for any index outside 0..size-1, which onActivityResult
	 * relies on.
	 */
	public final CacheItem itemAt(int index) {
		if (index >= 0 && items.size() > index) {
			return (CacheItem) items.get(index);
		}
		return null;
	}

	public final void removeItem(Object obj) {
		items.remove(obj);
		notifyDataSetChanged();
	}
	@Override
	public final void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return itemAt(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CacheItem item = (CacheItem) items.get(index);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.cache_list_item_icon_text, null);
			holder = new ViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.desc = (TextView) convertView.findViewById(R.id.desc);
			holder.descRight = (TextView) convertView.findViewById(R.id.desc_right);
			holder.assist = (TextView) convertView.findViewById(R.id.assist);
			convertView.setTag(holder);
		} else {
			// Get holder back
			holder = (ViewHolder) convertView.getTag();
		}
		// Tags keyed by package name tie these views to the row's current package, since recycled
		// rows are reused for other packages.
		holder.icon.setTag("icon_" + item.packageName);
		holder.name.setTag("text_" + item.packageName);
		holder.desc.setText(SizeFormatter.format(item.cacheSize));
		// A lastUsed of 0 shows an empty field; otherwise the date and time, in the device's
		// locale formats, are joined with a space.
		if (item.lastUsed == 0) {
			holder.descRight.setText("");
		} else {
			String date = DateFormat.getDateFormat(context).format(item.lastUsed) + " "
					+ DateFormat.getTimeFormat(context).format(item.lastUsed);
			holder.descRight.setText(date);
		}
		holder.descRight.setVisibility(View.VISIBLE);
		// place holder for assist switch
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			holder.assist.setVisibility(View.VISIBLE);
		}
		if (item.needsLoad) {
			LoadedInfo info = iconLoader.load(item, holder.icon, holder.name);
			// When load returns null nothing is set here; the views were passed to the loader
			// along with the item.
			if (info != null) {
				holder.icon.setImageDrawable(info.icon);
				holder.name.setText(info.label);
				item.label = info.label;
			}
		}
		return convertView;
	}
}
