/*
 * Adapts a paged search result to an ArrayAdapter by fetching page 1 once, at construction. Later
 * pages are never requested here, so the rows stay fixed unless the adapter's own list is changed.
 */
package com.miberen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amap.mapapi.busline.BusLineItem;
import com.amap.mapapi.busline.BusPagedResult;
import com.amap.mapapi.core.AMapException;
import com.miberen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of an AMap bus line search, one line name per row; getItem returns the BusLineItem.
 */
public class BusLineListAdapter extends ArrayAdapter<BusLineItem> {

    public BusLineListAdapter(Context context, BusPagedResult result) {
        // The list is produced by a static helper because a constructor cannot run instance code
        // before calling super.
        super(context, R.layout.layout_station_drop_down_item, R.id.text_layout_station_stop_drop_down_item, firstPage(result));
    }

    private static List<BusLineItem> firstPage(BusPagedResult result) {
        try {
            // Pages are numbered from 1. A failed fetch yields an empty list, so the adapter shows
            // no rows instead of throwing.
            return result.getPage(1);
        } catch (AMapException e) {
            return new ArrayList<BusLineItem>();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super.getView inflates or reuses the row and fills it with the item's toString; the next
        // line replaces that text with the line name.
        TextView result = (TextView) super.getView(position, convertView, parent);
        result.setText(getItem(position).getmName());
        return result;
    }
}
