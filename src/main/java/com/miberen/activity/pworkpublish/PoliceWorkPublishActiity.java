/*
 * Shows a menu list built from two array resources, one of titles and one of summaries, and opens
 * the screen that matches the tapped row. The click handler maps each row position to a target
 * activity through gotoActivity.
 */
package com.miberen.activity.pworkpublish;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.adapter.CustomSimpleListAdapter;

public class PoliceWorkPublishActiity extends BaseActivity {

	private ListView listView;

	@Override
	protected void initialize() {
		setTopTitle(R.string.police_work_publish);
		listView = (ListView) findViewById(R.id.lv_main_layout_police_work_publish);
		CustomSimpleListAdapter adapter = new CustomSimpleListAdapter(this, R.array.police_work_publish_title_list, R.array.police_work_publish_summary_list);
		listView.setAdapter(adapter);
		initListViewListener();
	}

	private void initListViewListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// Rows map by position: 0 opens the news list, 2 the wanted list, 3 the
				// lost-population list and 4 the lost-and-report pages; row 1 and any higher
				// position open nothing, so this order must follow the title array resource.
				switch (pos) {
					case 0 :
						gotoActivity(ImportantNewsActivity.class);
						break;
					case 1:
						break;
					case 2:
						gotoActivity(WantedManListActivity.class);
						break;
					case 3:
						gotoActivity(LostPopulationListActivity.class);
						break;
					case 4:
						gotoActivity(LostAndReportActivity.class);
						break;
					default :
						break;
				}
			}
		});
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_police_work_publish, null);
	}
}
