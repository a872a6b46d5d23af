package com.miberen.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.miberen.R;

import java.util.List;

/**
 * Names of the bus lines passing a stop; getItem returns the name.
 */
public class BusLineListAdapterBD extends ArrayAdapter<String> {

    /**
     * The list backs the adapter. Changes to it show after notifyDataSetChanged.
     */
    public BusLineListAdapterBD(Context context, List<String> lineNames) {
        super(context, R.layout.layout_station_drop_down_item, R.id.text_layout_station_stop_drop_down_item, lineNames);
    }
}
