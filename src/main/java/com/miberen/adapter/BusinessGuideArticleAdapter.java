/*
 * Adapts a list of BusinessGuideArticleInfo for a ListView, drawing each article into the simple
 * title-and-summary row layout. getCount treats a null list as empty, and getView reuses
 * convertView when the list supplies one.
 */
package com.miberen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.model.BusinessGuideArticleInfo;
import com.miberen.util.Logger;

import java.util.List;

public class BusinessGuideArticleAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied. It may be null, which getCount reports as zero rows.
     */
    private List<BusinessGuideArticleInfo> data;
    private Context context;

    public BusinessGuideArticleAdapter(Context context, List<BusinessGuideArticleInfo> articles) {
        this.data = articles;
        this.context = context;
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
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
        View result = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // A recycled row already has the right layout, so it is reused instead of inflating a new
        // one.
        if (convertView != null) {
            result = convertView;
        } else {
            result = inflater.inflate(R.layout.layout_simple_list_item, null);
        }

        TextView tvTitle = (TextView) result.findViewById(R.id.tv_title_layout_simple_list_item);
        TextView tvSummary = (TextView) result.findViewById(R.id.tv_summary_layout_simple_list_item);
        // A null entry leaves the row's text views untouched; otherwise both text views are filled
        // from getTitle.
        if (data != null && data.get(position) != null) {
            tvTitle.setText(data.get(position).getTitle());
            tvSummary.setText(data.get(position).getTitle());
            Logger.v("11", data.get(position).getTitle());
        }
        return result;
    }

}
