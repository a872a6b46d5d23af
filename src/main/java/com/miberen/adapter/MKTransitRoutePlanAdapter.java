/*
 * Turns one Baidu transit plan into a numbered list that mixes its routes and its lines. The
 * constructor wraps each MKRoute and MKLine in a wrapper that supplies a title through
 * ICanGetTitle. getView shows that title beside a 1-based number.
 */
package com.miberen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.miberen.R;
import com.miberen.interfaces.ICanGetTitle;
import com.miberen.model.MKLineWrapper;
import com.miberen.model.MKRouteWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 换乘导航方案列表适配器
 */
public class MKTransitRoutePlanAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<ICanGetTitle> list = new ArrayList<ICanGetTitle>();

    /**
     * Interleaves the two kinds by index. For each i below the larger count, route i is added if
     * it exists and then line i if it exists. With 2 routes and 3 lines the order is R0, L0, R1,
     * L1, L2, and with none of either the list stays empty.
     */
    public MKTransitRoutePlanAdapter(Context context, MKTransitRoutePlan plan) {
        inflater = LayoutInflater.from(context);
        // 将换乘路径和换乘方案加入数组
        int max;
        // max is the larger of the two counts, so the loop runs long enough to include every entry
        // of the longer kind.
        if (plan.getNumLines() > plan.getNumRoute()) {
            max = plan.getNumLines();
        } else {
            max = plan.getNumRoute();
        }
        for (int i = 0; i < max; i++) {
            if (i < plan.getNumRoute()) {
                MKRouteWrapper routeWrapper = new MKRouteWrapper(plan.getRoute(i));
                list.add(routeWrapper);
            }
            if (i < plan.getNumLines()) {
                MKLineWrapper lineWrapper = new MKLineWrapper(plan.getLine(i));
                list.add(lineWrapper);
            }
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        if (convertView != null) {
            result = convertView;
        } else {
            result = inflater.inflate(R.layout.layout_list_item_with_sequence_number, null);
        }

        TextView tvSeqNo = (TextView) result.findViewById(R.id.tv_sequence_number_layout_list_item_with_sequence_number);
        tvSeqNo.setText(String.valueOf(position + 1));

        TextView tvContent = (TextView) result.findViewById(R.id.tv_content_layout_list_item_with_sequence_number);
        // Each entry is one of the wrappers built in the constructor, so the text comes from its
        // getCustomTitle.
        tvContent.setText(list.get(position).getCustomTitle());
        return result;
    }

}
