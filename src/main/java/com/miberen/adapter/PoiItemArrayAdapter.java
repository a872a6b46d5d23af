/*
 * Shows AMap POI search results as single lines of black text, taking each row's text from
 * PoiItem.getTitle.
 */
package com.miberen.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amap.mapapi.core.PoiItem;
import com.miberen.R;

import java.util.List;

public class PoiItemArrayAdapter extends ArrayAdapter<PoiItem> {
    private List<PoiItem> items;

    public PoiItemArrayAdapter(Context context, List<PoiItem> items) {
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1,
                items);
        // Same list reference given to ArrayAdapter; getView reads titles from it by position.
        this.items = items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView result = null;
        // Only TextView rows are reused. New rows come from the station drop-down layout, whose
        // root must be a TextView for the cast to work.
        if (convertView instanceof TextView) {
            result = (TextView) convertView;
        } else {
            result = (TextView) LayoutInflater.from(getContext()).inflate(
                    R.layout.layout_station_drop_down_item, null);
        }
        result.setTextColor(Color.BLACK);
        result.setText(items.get(position).getTitle());
        return result;
    }
}
