/*
 * Shows a list of intelligent-transport entries, with titles and summaries taken from two
 * string-array resources, and opens the map overlay screen when the first entry is tapped.
 * getContentView supplies the layout that initialize then searches for the list view.
 */
package com.miberen.activity.inteltrans;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.adapter.CustomSimpleListAdapter;

public class IntelTransActivity extends BaseActivity {
	
	private ListView listView;

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_intelligent_transport, null);
	}

	@Override
	protected void initialize() {
		setTopTitle(R.string.intelligent_transport);
		listView = (ListView) findViewById(R.id.lv_main_layout_intelligent_transport);
		CustomSimpleListAdapter adapter = new CustomSimpleListAdapter(this, R.array.intelligent_transport_title_list, R.array.inteligent_transport_summary_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// handle listView click action
				if(position == 0){
					// Only the first row has a destination; a tap on any other position does
					// nothing.
					gotoActivity(MapOverlayActivity.class);
				}
				
			}
		});
	}
}
