/*
 * Shows a list whose rows come from paired title and summary string arrays, and opens one of two
 * complaint forms depending on which tapped row.
 */
package com.miberen.activity.complainsuggest;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.adapter.CustomSimpleListAdapter;

public class ComplainSuggestActiity extends BaseActivity {

	private ListView listView;
	
	@Override
	protected void initialize() {
		setTopTitle(R.string.complain_suggest);
		listView = (ListView) findViewById(R.id.lv_main_layout_complain_suggest);
		
		// Row titles and summaries come from two array resources, passed to the adapter by id.
		CustomSimpleListAdapter adapter = 
			new CustomSimpleListAdapter(this, R.array.complain_suggest_title_list, R.array.complain_suggest_summary_list);
		listView.setAdapter(adapter);
		initListViewOnClickListener();
	}

	private void initListViewOnClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 opens the letters form and position 1 the suggestion form; any other
				// row is ignored.
				switch (position) {
					case 0:
						gotoActivity(LettersComplainActivity.class);
						break;
					case 1:
						gotoActivity(PeopleComplainActivity.class);
						break;
					default:
						break;
				}
			}
		});
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_complain_suggest, null);
	}

}
