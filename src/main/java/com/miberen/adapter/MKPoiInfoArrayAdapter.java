/*
 * Shows Baidu map POI search results as single lines of black text, one per MKPoiInfo, using the
 * station drop-down item layout for each row.
 */
package com.miberen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKPoiInfo;
import com.miberen.R;

import java.util.List;

public class MKPoiInfoArrayAdapter extends ArrayAdapter<MKPoiInfo> {
    private List<MKPoiInfo> items;

    public MKPoiInfoArrayAdapter(Context context, List<MKPoiInfo> items) {
        super(context, R.layout.layout_station_drop_down_item,
                R.id.text_layout_station_stop_drop_down_item, items);
        // Keeps the same list reference handed to ArrayAdapter, so getView can read each entry's
        // name field by position.
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView result = null;
        // A recycled view is reused only when it is a TextView. Otherwise the layout is inflated,
        // and its root must itself be a TextView for the cast to succeed.
        if (convertView instanceof TextView) {
            result = (TextView) convertView;
        } else {
            result = (TextView) LayoutInflater.from(getContext()).inflate(
                    R.layout.layout_station_drop_down_item, null);
        }
        // The color is set on every bind, so reused rows get black text as well.
        result.setTextColor(Color.BLACK);
        result.setText(items.get(position).name);
        return result;
    }
}
