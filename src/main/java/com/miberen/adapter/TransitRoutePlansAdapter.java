/*
 * Lists Baidu transit route plans, one row per MKTransitRoutePlan. Each row has a numbered label,
 * the chain of line titles the plan uses and its distance as kilometres. The plan list is held by
 * reference and must not be null, since getCount reads its size directly.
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

import java.util.List;

public class TransitRoutePlansAdapter extends BaseAdapter {

    private List<MKTransitRoutePlan> plans;
    private Context context;
    private LayoutInflater inflater;

    public TransitRoutePlansAdapter(Context context, List<MKTransitRoutePlan> plans) {
        this.context = context;
        this.plans = plans;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return plans.size();
    }

    @Override
    public Object getItem(int position) {
        return plans.get(position);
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
            result = inflater.inflate(R.layout.layout_transit_route_plan, null);
        }

        TextView tvSeqNo = (TextView) result.findViewById(R.id.tv_label_layout_transit_route_plan);
        // The label is 1-based, so position 0 shows 方案1:.
        tvSeqNo.setText("方案" + String.valueOf(position + 1) + ":");

        MKTransitRoutePlan plan = plans.get(position);
        TextView tvContent = (TextView) result.findViewById(R.id.tv_content_layout_transit_route_plan);
        StringBuffer buffer = new StringBuffer();
        // Joins line titles with --> and leaves it off after the last one. Lines A, B, C show
        // A-->B-->C, a single line shows just its title, and a plan with no lines shows empty
        // text.
        for (int i = 0; i < plan.getNumLines(); i++) {
            buffer.append(plan.getLine(i).getTitle());
            if (i != plan.getNumLines() - 1) {
                buffer.append("-->");
            }
        }
        tvContent.setText(buffer.toString());

        TextView tvSummary = (TextView) result.findViewById(R.id.tv_summary_layout_transit_route_plan);
        // Multiplying by 1.0 forces floating-point division, so 2350 gives 2.35 rather than 2.
        // String.valueOf then prints 2.35公里, and an even 2000 prints 2.0公里.
        double kms = (plan.getDistance() * 1.0) / 1000;
        tvSummary.setText(String.valueOf(kms) + "公里");

        return result;
    }
}
