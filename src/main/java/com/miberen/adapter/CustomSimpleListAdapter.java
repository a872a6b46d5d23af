/*
 * Feeds a ListView from two parallel string-array resources, one of titles and one of summaries,
 * pairing them by index. The constructor loads both arrays once and rejects them if their lengths
 * differ. That way each position below getCount has an entry in each array.
 */
package com.miberen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miberen.R;

/**
 * 自定义简单列表适配器
 * 
 */
public class CustomSimpleListAdapter extends BaseAdapter {
    private String[] titleArray;
    private String[] summaryArray;
    private Context context;

    /**
     * 构造函数
     * 
     * @param context
     *            调用此Adapter的Context
     * @param resIDTitleArray
     *            标题数组的资源ID,所需的String数组
     * @param resIDSummaryArray
     *            摘要数组的资源ID,所需的String数组
     */
    public CustomSimpleListAdapter(Context context, int resIDTitleArray, int resIDSummaryArray) {
        this.context = context;
        // getStringArray throws if a resource ID does not name a string array, so construction
        // fails before the length check is reached.
        titleArray = context.getResources().getStringArray(resIDTitleArray);
        summaryArray = context.getResources().getStringArray(resIDSummaryArray);
        // Equal lengths let getItem and getView index both arrays with the same position.
        if (titleArray.length != summaryArray.length) {
            throw new IllegalArgumentException("两个数组长度不一致!");
        }
    }

    @Override
    public int getCount() {
        return titleArray.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns a new two-element array on each call, title at index 0 and summary at index 1;
        // position 2 gives {titleArray[2], summaryArray[2]}.
        String[] result = new String[2];
        result[0] = titleArray[position];
        result[1] = summaryArray[position];
        return result;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        // Only new rows are inflated; a recycled row is rebound by overwriting both texts.
        if (convertView != null) {
            result = convertView;
        } else {
            LayoutInflater inflater = LayoutInflater.from(context);
            result = inflater.inflate(R.layout.layout_simple_list_item, null);
        }

        TextView tvTitle = (TextView) result.findViewById(R.id.tv_title_layout_simple_list_item);
        TextView tvSummary = (TextView) result.findViewById(R.id.tv_summary_layout_simple_list_item);
        tvTitle.setText(titleArray[position]);
        tvSummary.setText(summaryArray[position]);

        return result;
    }

}
