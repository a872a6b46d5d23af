/*
 * Generic list adapter that shows up to two text lines per item: a title when the item implements
 * ICanGetTitle and a summary when it implements ICanGetSummary. The row layout defaults to the
 * simple list item. setItemViewID can swap it, but only for a layout that has both text views.
 * Optional 1-based sequence numbers and single-line summaries come from flags read on each getView
 * call, so set them before the list draws. The data list is held by reference, and remove changes
 * it in place and notifies the list.
 */
package com.miberen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.interfaces.ICanGetSummary;
import com.miberen.interfaces.ICanGetTitle;
import com.miberen.util.Utils;

import java.util.List;

/**
 * 适用于仅有标题和摘要两栏的列表(ListView)
 * 
 */
public class TitleSummaryListAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> dataList;
    /**
     * Off by default; when on, the row layout must also contain tv_seq_no_layout_simple_list_item.
     */
    private boolean showSeqNo;
    private boolean isSummarySingleLine = true;
    /**
     * Layout for newly inflated rows; rows already being recycled keep whatever layout they were
     * built with.
     */
    private int resID = R.layout.layout_simple_list_item;

    /**
     * 构造函数
     * 
     * @param context
     *            调用Adapter所在Activity的Context
     * @param dataList
     *            数据列表
     */
    public TitleSummaryListAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
        // A null list is refused here because getCount and getView read it without null checks.
        if (this.dataList == null) {
            throw new IllegalArgumentException("TitleSummaryListAdapter->dataList不能为空");
        }
    }

    /**
     * Swaps the list reference without calling notifyDataSetChanged, so the ListView shows the new
     * data only once it is notified.
     */
    public void updateData(List<T> data) {
        dataList = data;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置列表项显示样式
     * 
     * @param resID
     *            新的列表项样式ID(R.layout...),要求新的列表项样式中必须包含：“tv_title_layout_simple_list_item”和
     *            “tv_summary_layout_simple_list_item”控件
     */
    public void setItemViewID(int resID) {
        // Inflates the candidate layout once just to check for both text views. If either is
        // missing, resID keeps its previous value and the call has no effect.
        View view = LayoutInflater.from(context).inflate(resID, null);
        if (view.findViewById(R.id.tv_title_layout_simple_list_item) != null
                && view.findViewById(R.id.tv_summary_layout_simple_list_item) != null) {
            this.resID = resID;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View result = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView != null) {
            result = convertView;
        } else {
            result = inflater.inflate(resID, null);
        }

        T dataObj = dataList.get(position);
        TextView tvTitle = (TextView) result.findViewById(R.id.tv_title_layout_simple_list_item);
        // Caps the title at 90% of the parent's current width; a 480-pixel-wide list gives
        // (int)(480 * 0.9) = 432.
        int maxWidth = (int) (parent.getWidth() * 0.9);
        tvTitle.setMaxWidth(maxWidth);
        if (dataObj instanceof ICanGetTitle) {
            String title = ((ICanGetTitle) dataObj).getCustomTitle();
            if (title != null) {
                tvTitle.setText(title);
            }
        } else {
            tvTitle.setVisibility(View.GONE);
        }
        TextView tvSummary = (TextView) result.findViewById(R.id.tv_summary_layout_simple_list_item);
        tvSummary.setSingleLine(isSummarySingleLine);
        if (dataObj instanceof ICanGetSummary) {
            ICanGetSummary summaryObj = (ICanGetSummary) dataObj;
            if (summaryObj.getSummary() != null) {
                tvSummary.setText(summaryObj.getSummary());
            }
        } else {
            tvSummary.setVisibility(View.GONE);
        }

        // The bound item is stored in the row's tag, so code holding the row view can read the
        // item back from it.
        result.setTag(dataObj);
        if (showSeqNo) {
            TextView view = (TextView) result.findViewById(R.id.tv_seq_no_layout_simple_list_item);
            view.setVisibility(View.VISIBLE);
            view.setText(String.valueOf(position + 1));
        }

        return result;
    }

    public void setShowSeqNo(boolean showSeqNo) {
        this.showSeqNo = showSeqNo;
    }

    public boolean isSummarySingleLine() {
        return isSummarySingleLine;
    }

    public void setSummarySingleLine(boolean isSummarySingleLine) {
        this.isSummarySingleLine = isSummarySingleLine;
    }

    /**
     * Out-of-range indices are ignored. If the list rejects removal, as an unmodifiable list does,
     * the error is logged instead of thrown, and the list is notified in either case.
     */
    public void remove(int index) {
        if (index >= 0 && index < dataList.size()) {
            try {
                dataList.remove(index);
            } catch (Exception e) {
                Utils.log("ERROR delete data item from TitleSummaryListAdapter!");
            }
            notifyDataSetChanged();
        }
    }

}
