/*
 * Binds violation records to rows of five text fields: time, place, description, organization, and
 * a status line with points. Callers may swap the row layout with setView before rows are built.
 */
package com.miberen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.model.ViolationInfo;

import java.util.List;

/**
 * 违章信息列表
 */
public class ViolationListAdapter extends BaseAdapter {

	private Context context;
	private List<ViolationInfo> infos;
	/**
	 * Any layout set here must contain all five text view ids that getView looks up, or
	 * findViewById returns null for them.
	 */
	private int resID = R.layout.layout_violation_list_item_2;

	public ViolationListAdapter(Context context, List<ViolationInfo> infos) {
		this.context = context;
		this.infos = infos;
	}

	/**
	 * Affects only rows inflated afterwards; recycled rows keep the layout they were built with.
	 */
	public void setView(int resID) {
		this.resID = resID;
	}

	@Override
	public int getCount() {
		// A null list reads as zero rows, so the list view does not call getItem or getView on it.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled row or inflates resID. Every call rebinds all five fields, so no
		// text from the row's previous item is left behind.
		View v = convertView != null ? convertView : LayoutInflater.from(context).inflate(resID, null);
		// The status line joins the processed label constant with the score. For example, a
		// processed record with 3 points reads HAS_PROCESSED followed by "  扣分：3".
		ViolationInfo info = infos.get(position);
		((TextView) v.findViewById(R.id.tv_time_layout_violation_list_item_2)).setText(info.getTime());
		((TextView) v.findViewById(R.id.tv_place_layout_violation_list_item_2)).setText("地点：" + info.getPlace());
		((TextView) v.findViewById(R.id.tv_description_layout_violation_list_item_2)).setText("违章：" + info.getDescription());
		((TextView) v.findViewById(R.id.tv_organization_layout_violation_list_item_2)).setText("机构：" + info.getOrganization());
		((TextView) v.findViewById(R.id.tv_status_layout_violation_list_item_2)).setText(
				(info.hasProcessed() ? ViolationInfo.HAS_PROCESSED : ViolationInfo.HAS_NOT_PROCESSED) + "  扣分：" + info.getScore());
		return v;
	}
}
