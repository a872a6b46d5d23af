/*
 * Lists the steps of a Baidu transit route as numbered rows, each showing a 1-based sequence
 * number and the step's content text. Steps either come from a ready list or are copied out of an
 * MKRoute. Both constructors reject null input with an IllegalArgumentException.
 */
package com.miberen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKStep;
import com.miberen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 换乘导航方案步骤列表适配器
 */
public class MKStepListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Starts as an empty ArrayList, which the route constructor fills; the list constructor
     * replaces it with the caller's list.
     */
    private List<MKStep> steps = new ArrayList<MKStep>();

    public MKStepListAdapter(Context context, List<MKStep> steps) {
        inflater = LayoutInflater.from(context);
        if (steps == null) {
            throw new IllegalArgumentException("routes不能为空");
        }
        // The caller's list is used directly, so later changes to it appear once the adapter is
        // notified.
        this.steps = steps;
    }

    public MKStepListAdapter(Context context, MKRoute route) {
        inflater = LayoutInflater.from(context);
        if (route == null) {
            throw new IllegalArgumentException("routes不能为空");
        }
        // Copies steps 0 through getNumSteps()-1 in order; a route with zero steps gives an empty
        // list.
        for (int i = 0; i < route.getNumSteps(); i++) {
            steps.add(route.getStep(i));
        }
    }

    @Override
    public int getCount() {
        return steps.size();
    }

    @Override
    public Object getItem(int position) {
        return steps.get(position);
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
        // Position is 0-based, so the first step is labelled 1.
        tvSeqNo.setText(String.valueOf(position + 1));
        TextView tvContent = (TextView) result.findViewById(R.id.tv_content_layout_list_item_with_sequence_number);
        tvContent.setText(steps.get(position).getContent());
        return result;
    }

}
