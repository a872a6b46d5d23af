/*
 * Lists route plans by their one-based order rather than by content, reusing the station drop-down
 * row layout.
 */
package com.miberen.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amap.mapapi.route.Route;
import com.miberen.R;

import java.util.List;

/**
 * AMap route plans shown as "方案N"; getItem returns the Route.
 */
public class RouteListAdapter extends ArrayAdapter<Route> {

    public RouteListAdapter(Context context, List<Route> routes) {
        super(context, R.layout.layout_station_drop_down_item, R.id.text_layout_station_stop_drop_down_item, routes);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView result = (TextView) super.getView(position, convertView, parent);
        // position is zero-based, so the first route reads 方案1; this overwrites the toString text
        // that super.getView put in the row.
        result.setText("方案" + (position + 1));
        return result;
    }
}
