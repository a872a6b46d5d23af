/*
 * Supplies rows for an Android list from a list of string-keyed maps, one row per map. Each new
 * row is inflated once, its text views are looked up and stored in a ListItemView holder set as
 * the view's tag, and a recycled row reuses that holder instead of searching the layout again.
 * Only each map's "_id" value is written into the row, so every map must hold a non-null "_id"
 * entry whose toString() gives the row text.
 */
package com.elredor.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miberen.R;

import java.util.List;
import java.util.Map;

public class RecordListAdapter extends BaseAdapter {

	private LayoutInflater listContainer;

	/**
	 * The adapter keeps the caller's list reference, so changes the caller makes to that list show
	 * up in later getCount and getView calls.
	 */
	private List<Map<String, Object>> listItem;


	public RecordListAdapter(Context context, List<Map<String, Object>> data) {
		
		listContainer = LayoutInflater.from(context);
		listItem = data;
		
		
	}

	@Override
	public int getCount() {
		// One row per map, so an empty list shows no rows.
		return listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// A null convertView means the list has no row to recycle, so one is inflated and given a
		// holder; otherwise the holder already stored in the recycled row's tag is reused.
		if (convertView == null) {

			listItemView = new ListItemView();
			// 获取列表项布局文件的视图
			convertView = listContainer.inflate(
					R.layout.layout_history_listview_new, null);
			
			// 获取控件对象
			listItemView.id = (TextView) convertView.findViewById(R.id.id);
			listItemView.addr = (TextView) convertView.findViewById(R.id.addr);
			listItemView.phone = (TextView) convertView
					.findViewById(R.id.phone);
			listItemView.car = (TextView) convertView
					.findViewById(R.id.car);
			listItemView.otherCar = (TextView) convertView
					.findViewById(R.id.otherCar);
			
			// 设置控件集到convertView
			convertView.setTag(listItemView);
		} else {
			// This cast holds only for rows this adapter inflated, since only they carry a
			// ListItemView tag.
			listItemView = (ListItemView) convertView.getTag();	
		}

		// 设置文字
		listItemView.id.setText(listItem.get(position).get("_id").toString());

		return convertView;
	}

	/**
	 * 自定义控件集合
	 */
	public class ListItemView {
		
		/**
		 * Caching the child views here means findViewById runs once per inflated row, not on every
		 * bind.
		 */
		private TextView id;
		private TextView addr;
		private TextView phone;
		private TextView car;
		private TextView otherCar;
		private ImageView pic101;
		private ImageView pic102;
		private ImageView pic201;
		private ImageView pic202;
		public TextView getId() {
			return id;
		}
		public void setId(TextView id) {
			this.id = id;
		}
		public TextView getPhone() {
			return phone;
		}
		public void setPhone(TextView phone) {
			this.phone = phone;
		}
		public TextView getAddr() {
			return addr;
		}
		public void setAddr(TextView addr) {
			this.addr = addr;
		}
		public TextView getCar() {
			return car;
		}
		public void setCar(TextView car) {
			this.car = car;
		}
		public TextView getOtherCar() {
			return otherCar;
		}
		public void setOtherCar(TextView otherCar) {
			this.otherCar = otherCar;
		}
		public ImageView getPic101() {
			return pic101;
		}
		public void setPic101(ImageView pic101) {
			this.pic101 = pic101;
		}
		public ImageView getPic102() {
			return pic102;
		}
		public void setPic102(ImageView pic102) {
			this.pic102 = pic102;
		}
		public ImageView getPic201() {
			return pic201;
		}
		public void setPic201(ImageView pic201) {
			this.pic201 = pic201;
		}
		public ImageView getPic202() {
			return pic202;
		}
		public void setPic202(ImageView pic202) {
			this.pic202 = pic202;
		}
		
	}
}
