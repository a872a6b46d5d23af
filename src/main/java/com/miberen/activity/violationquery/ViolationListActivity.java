/*
 * Shows one car's traffic violations. It parses a JSON list passed in the starting intent and
 * hands it to ViolationListAdapter, which shows it as a list with the table header hidden.
 */
package com.miberen.activity.violationquery;

import android.view.View;
import android.widget.ListView;
import android.widget.TableRow;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.adapter.ViolationListAdapter;
import com.miberen.model.ViolationInfo;
import com.miberen.parser.ViolationInfoParser;
import com.miberen.util.Utils;

import java.util.List;

public class ViolationListActivity extends BaseActivity {

    private TableRow trHeader;
    private String carNo;
    private List<ViolationInfo> infos;
    
    @Override
    protected void initialize() {
        setTopTitle(R.string.violation_list);
        
        trHeader = (TableRow)findViewById(R.id.tr_header_layout_violation_list);
        
        // Reads the plate and the violation JSON from the intent extras; the title adds the
        // province character in front of the plate.
        carNo = getIntent().getExtras().getString("EK_CAR_NO");
        String infoListJsonStr = getIntent().getExtras().getString("EK_VIOLATION_LIST_JSON_STR");
        setTopTitle("鲁" + carNo + "违章信息列表");
        ViolationInfoParser parser = new ViolationInfoParser();
        try {
			infos = parser.parseJSON(infoListJsonStr);
		} catch (Exception e) {
			// If parsing fails, the message is shown and infos keeps its previous value, which is
			// null on first start; that value is still given to the adapter.
			Utils.showError(this, e.getMessage());
		}
        ListView lvContent = (ListView)findViewById(R.id.lv_content_layout_violation_list);
        ViolationListAdapter adapter = new ViolationListAdapter(this, infos);
        // With modeShowAsTable false, the header row is hidden and each item uses
        // layout_violation_list_item_2 instead of the table row layout.
        boolean modeShowAsTable = false;
        if (modeShowAsTable) {
        	trHeader.setVisibility(View.VISIBLE);
		}else {
			trHeader.setVisibility(View.GONE);
			adapter.setView(R.layout.layout_violation_list_item_2);
		}
        lvContent.setAdapter(adapter);
        
        
    }

    @Override
    protected View getContentView() {
        return this.inflateView(R.layout.layout_violation_list, null);
    }

}
