/*
 * Shows a list of maps as plain text rows, each displaying the value under the map's "Title" key.
 * The list is kept by reference rather than copied, and the row position doubles as the item id.
 */
package com.elredor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miberen.R;

import java.util.List;
import java.util.Map;

public class ElreDorServeListAdapter extends BaseAdapter {

	private LayoutInflater listContainer;

	private List<Map<String, Object>> listItem;

	public ElreDorServeListAdapter(Context context, List<Map<String, Object>> data) {
		listContainer = LayoutInflater.from(context);
		listItem = data;
	}

	@Override
	public int getCount() {
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids follow positions, so an id does not stay with its item when the list changes order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when one is given; attachToRoot false lets the list view add the
		// row itself. The row root is the TextView that receives the title, and String.valueOf
		// shows a missing Title as "null".
		if (convertView == null) {
			convertView = listContainer.inflate(R.layout.layout_elredor_serve_list_item, parent, false);
		}
		((TextView) convertView).setText(String.valueOf(listItem.get(position).get("Title")));
		return convertView;
	}
}
