/*
 * Lists saved query records by title and opens the detail screen for the one tapped. The JSON
 * array text in ServiceReturnData.RECORD_JSON is parsed once here. Each element adds one row map
 * holding only its title. On a tap, the element at that position is written back as text into
 * ServiceReturnData.RECORD_JSONITEM before RecordBySer starts, and RecordBySer reads it from
 * there.
 */
package com.elredor.OnlineReport;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.elredor.Data.ServiceReturnData;
import com.elredor.widget.ElreDorServeListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 毫秒快处的查询记录列表
 */

public class ElreDorRecordList extends BaseActivity {

    private ListView listView;
    private ElreDorServeListAdapter recordAdapter;
    /**
     * Kept as a field so the click handler can fetch the full object by row position. Rows are
     * added in array order, so position equals array index.
     */
    private JSONArray jsonArray;

    @Override
    protected void initialize() {
        setTopTitle("查询记录列表");
        listView = (ListView) findViewById(R.id.elredor_record_list);
        // 设置Adapter
        List<Map<String, Object>> listItemsAll = new ArrayList<Map<String, Object>>();
        // Any parse failure, such as an element without "Title", lands in the empty catch before
        // the adapter is set. The list then shows no rows, even for elements parsed before the
        // failure.
        try {
            jsonArray = new JSONArray(ServiceReturnData.RECORD_JSON);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("Title", jsonObject.getString("Title"));
                listItemsAll.add(map);
            }
            recordAdapter = new ElreDorServeListAdapter(this, listItemsAll);
            listView.setAdapter(recordAdapter);
        } catch (Exception e) {

        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                try {
                    // If this lookup throws, RECORD_JSONITEM keeps its earlier value and
                    // RecordBySer still opens, showing that earlier record.
                    ServiceReturnData.RECORD_JSONITEM = ((JSONObject) jsonArray
                            .get(position)).toString();
                } catch (Exception e) {
                }
                Intent intent = new Intent(ElreDorRecordList.this,
                        RecordBySer.class);
                startActivity(intent);
                // The new screen slides in from the right while this one stays in place.
                overridePendingTransition(R.anim.enter_from_right,
                        R.anim.stay_here);
            }
        });

    }

    @Override
    protected View getContentView() {
        return inflateView(R.layout.layout_elredor_record_list, null);
    }

}
