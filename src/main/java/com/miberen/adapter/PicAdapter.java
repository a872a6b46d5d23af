/*
 * Binds a list of maps to rows with a left image, a large and a small text and a right image,
 * using the view-holder pattern. A newly inflated row has its four child views looked up once and
 * stored in its tag as a ListItemView. A recycled row gets them back from the tag, so later binds
 * skip findViewById.
 */
package com.miberen.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miberen.R;

import java.util.List;
import java.util.Map;

public class PicAdapter extends BaseAdapter {
    private LayoutInflater listContainer; // 视图容器
    /**
     * Each map must hold left_logo and right_logo as Integer drawable resource IDs and text_large
     * and text_small as Strings. A value of another type fails the cast in getView, and a missing
     * logo key fails when the null Integer is unboxed.
     */
    private List<Map<String, Object>> listItems; // 存放文字、图片信息

    /**
     * Holds the four child views of one inflated row; an instance stays in that row's tag for as
     * long as the row is recycled.
     */
    public class ListItemView { // 自定义控件集合
        public ImageView image_left;
        public TextView text_large;
        public TextView text_small;
        public ImageView image_right;
    }

    public PicAdapter(Context context, List<Map<String, Object>> listItems) {
        this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        // listItems must not be null, since its size is read directly.
        return listItems.size();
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
        // 自组件定义抽象的layout资源，动态显示所需的视图，通过setTag（）来存储数据。
        ListItemView listItemView = null;
        if (convertView == null) {
            listItemView = new ListItemView();
            convertView = listContainer.inflate(R.layout.pic_list_item, null); // 获取list_item布局文件的视图

            // 获取控件对象
            listItemView.image_left = (ImageView) convertView
                    .findViewById(R.id.left_logo);
            listItemView.text_large = (TextView) convertView
                    .findViewById(R.id.text_large);
            listItemView.text_small = (TextView) convertView
                    .findViewById(R.id.text_small);
            listItemView.image_right = (ImageView) convertView
                    .findViewById(R.id.right_logo);
            // Stored so the else branch can recover the holder; without the tag, a recycled row
            // would give a null holder below.
            convertView.setTag(listItemView); // 存储控件集合
        } else {
            listItemView = (ListItemView) convertView.getTag();
        }
        // Both images are set through setBackgroundResource, so the resource IDs become each
        // view's background rather than its image content.
        listItemView.image_left.setBackgroundResource((Integer) listItems.get(
                position).get("left_logo"));
        listItemView.text_large.setText((String) listItems.get(position).get(
                "text_large"));
        listItemView.text_small.setText((String) listItems.get(position).get(
                "text_small"));
        listItemView.image_right.setBackgroundResource((Integer) listItems.get(
                position).get("right_logo"));

        return convertView;
    }
}
