/*
 * A horizontal row of TabWidgetItem views sharing the width equally, with a divider inflated after
 * each, and one active tab at a time. addTabWidgetItem also maps each item's name to its index, so
 * tabs can be activated by index or by name. setActive marks only the chosen item active and
 * notifies the listener when the index changes, while a click on an item only notifies the
 * listener.
 */
package com.miberen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miberen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomTabWidget extends LinearLayout {

	private List<TabWidgetItem> items = new ArrayList<TabWidgetItem>();
	private HashMap<String, Integer> nameIndexMap = new HashMap<String, Integer>();
	/**
	 * -1 means no tab is active yet, so the first setActive notifies and slideNext from here goes
	 * to index 0.
	 */
	private int currentIndex = -1;
	private LayoutInflater inflater;
	private ICustomTabWidgetListener listener;

	public CustomTabWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		setOrientation(HORIZONTAL);
	}

	public CustomTabWidget(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		setOrientation(HORIZONTAL);
	}

	public void addTabWidgetItem(List<TabWidgetItem> itemList) {
		if (itemList != null) {
			for (int i = 0; i < itemList.size(); i++) {
				TabWidgetItem item = itemList.get(i);
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if ((v instanceof TabWidgetItem) && (listener != null)) {
							listener.doOnItemActived((TabWidgetItem) v);
						}
					}
				});

				items.add(item);
				addView(item);
				// The divider goes straight into this layout after each item, so child views
				// alternate item and divider and child indexes differ from indexes in items.
				inflater.inflate(R.layout.layout_divider_light_gray_lighter,
						this);
				// Width 0 with weight 1 splits the row evenly among items; the cast relies on
				// addView having given the item LinearLayout params.
				LayoutParams params = (LayoutParams) item.getLayoutParams();
				params.width = 0;
				params.weight = 1;
				params.height = item.getHeightSelfEstimate();

				// The index is the item's place in items, across calls. A duplicate name replaces
				// the earlier entry.
				nameIndexMap.put(item.getName(), items.size() - 1);
			}
		}
	}

	public void setActive(int index) {
		if ((index >= 0) && (index < items.size())) {
			for (TabWidgetItem item : items) {
				item.setNotActive();
			}
			TabWidgetItem item = items.get(index);
			item.setActive();
			if (index != currentIndex) {
				currentIndex = index;
				if (listener != null) {
					listener.doOnItemActived(item);
				}
			}
		}
	}

	public void setActive(String name) {
		if (name != null) {
			// The name must be registered, since unboxing a missing map entry throws
			// NullPointerException.
			int index = nameIndexMap.get(name);
			setActive(index);
		}
	}

	public void setListener(ICustomTabWidgetListener listener) {
		this.listener = listener;
	}

	public void slideNext() {
		if (currentIndex < (items.size() - 1)) {
			setActive(currentIndex + 1);
		}
	}

	public void slidePrior() {
		if (currentIndex > 0) {
			setActive(currentIndex - 1);
		}
	}

	public interface ICustomTabWidgetListener {
		public void doOnItemActived(TabWidgetItem item);
	}
}
