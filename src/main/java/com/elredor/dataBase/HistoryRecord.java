/*
 * Shows the saved records from elreDorTab as a list. onCreate reads every row through DBHelper,
 * copies each row's columns into a map keyed by column name, and hands the list to
 * RecordListAdapter. It then sets picture views from the pic101 paths of rows that are already
 * laid out. Tapping an item hides the list.
 */
package com.elredor.dataBase;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miberen.R;
import com.elredor.widget.RecordListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("CutPasteId")
public class HistoryRecord<Resource> extends FragmentActivity {

    private ListView listview;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_history_record);
        listview = (ListView) findViewById(R.id.listView1);

        // Rows are copied into maps before close() runs, so the adapter does not rely on the
        // cursor once displayRecords returns.
        DBHelper dbh = DBHelper.getInstance(this); //获得数据库帮助器的实例
        Cursor cursor = dbh.query();
        displayRecords(cursor);
        dbh.close();
        LoadInPic();

    }

    private void displayRecords(Cursor cursor) {
        int i = 1;
        List<Map<String, Object>> listItem = new ArrayList<Map<String, Object>>();
        // i runs from 1 to getCount() and moveToPosition(i - 1) visits positions 0 to count-1, so
        // 3 rows give positions 0, 1 and 2; an empty table gives an empty adapter.
        while (i <= cursor.getCount()) {
            // 移到当前记录行
            cursor.moveToPosition(i - 1);
            Map<String, Object> map = new HashMap<String, Object>();
            // Every column, including the integer _id, is read as a string under its schema column
            // name, which the adapter's keys depend on.
            map.put("_id", cursor.getString(cursor.getColumnIndex("_id")));
            map.put("phone", cursor.getString(cursor.getColumnIndex("phone")));
            map.put("addr", cursor.getString(cursor.getColumnIndex("addr")));
            map.put("car", cursor.getString(cursor.getColumnIndex("car")));
            map.put("otherCar", cursor.getString(cursor.getColumnIndex("otherCar")));
            map.put("pic101", cursor.getString(cursor.getColumnIndex("pic101")));
            map.put("pic102", cursor.getString(cursor.getColumnIndex("pic102")));
            map.put("pic201", cursor.getString(cursor.getColumnIndex("pic201")));
            map.put("pic202", cursor.getString(cursor.getColumnIndex("pic202")));
            map.put("radio", cursor.getString(cursor.getColumnIndex("radio")));
            listItem.add(map);

            i++;

        }
        listview.setAdapter(new RecordListAdapter(this, listItem));
    }

    private void LoadInPic() {
        // Works only on rows that already exist as child views; called right after setAdapter, the
        // list may have no laid-out rows yet, and then the loop does nothing.
        Bitmap bitmap;
        // 只处理已显示出来的行
        for (int i = 1; i < listview.getChildCount(); i++) {
            ImageView view = (ImageView) listview.getChildAt(0).findViewById(
                    R.id.pic12);
            TextView pic_path = (TextView) listview.getChildAt(i).findViewById(R.id.pic101);
            // decodeFile returns null for a path it cannot decode, and setImageBitmap(null) leaves
            // the view without an image.
            bitmap = BitmapFactory.decodeFile(pic_path.getText().toString());
            view.setImageBitmap(bitmap);
        }
    }

    /**
     * Hides the whole list when any item is clicked.
     */
    public class OnItemClick implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            listview.setVisibility(View.GONE);//隐藏
        }
    }

}
