/*
 * Dialog with a title and a white list, whose title, adapter and item-click handling all come from
 * an IListViewDialogCallback given at construction. Each item click goes to the callback, and the
 * callback then decides whether the dialog closes. Touching outside the dialog also closes it.
 */
package com.miberen.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miberen.R;

public class ListViewDialog extends Dialog {
	private IListViewDialogCallback callback;
	private TextView tvTilte;
	private ListView listView;

	public ListViewDialog(final Context context, int theme,
			IListViewDialogCallback callback) {
		super(context, theme);
		// The callback is required because item clicks call it without a null check.
		if (callback == null) {
			throw new IllegalArgumentException("callback不能为空");
		}
		this.callback = callback;
		this.setCanceledOnTouchOutside(true);
		this.setContentView(R.layout.layout_list_view_dialog);
		tvTilte = (TextView) findViewById(R.id.tv_title_layout_list_view_dialog);
		listView = (ListView) findViewById(R.id.lv_layout_list_view_dialog);
		listView.setBackgroundColor(Color.WHITE);
		Drawable divider = context.getResources().getDrawable(R.drawable.line_hor_between);
		listView.setDivider(divider);
		// Divider thickness is in pixels.
		listView.setDividerHeight(2);
		
		// A null title leaves the text set in the layout, and a null adapter leaves the list
		// empty.
		if (callback.getTitle() != null) {
			tvTilte.setText(callback.getTitle());
		}

		if (callback.getAdapter() != null) {
			listView.setAdapter(callback.getAdapter());
		}

		initListViewOnClickListener();
	}

	private void initListViewOnClickListener() {
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				callback.handledListItemOnClick(parent, view, position, id);
				// Asked on every click, so the callback can keep the dialog open for some items
				// and close it for others.
				if (callback.dismissWhenListItemClicked()) {
					ListViewDialog.this.dismiss();
				}
			}
		});
	}
	
	public static interface IListViewDialogCallback {
		String getTitle();

		BaseAdapter getAdapter();

		boolean dismissWhenListItemClicked();

		void handledListItemOnClick(AdapterView<?> parent, View view,
				int position, long id);

	}
}
