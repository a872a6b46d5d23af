/*
 * Lists people from four parallel string-array resources after a delay, and opens a detail screen
 * for the tapped row. A ListLoadTask, started in doCustomInitialize and on each drop-down refresh,
 * builds a new adapter in the background. onPostExecute then sets that adapter on the list, and
 * onStop cancels the most recent task. A tap takes the row's four-string array from the adapter
 * and passes it on as an intent extra.
 */
package com.miberen.activity.pworkpublish;

import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.activity.functional.DropDownRefreshActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class LostPopulationListActivity extends DropDownRefreshActivity {

	/**
	 * The most recent load, which onStop cancels.
	 */
	private ListLoadTask task;

	@Override
	public void doCustomInitialize() {
		setTopTitle(R.string.lost_population);
		task = new ListLoadTask();
		task.execute();
		initListViewListener();
	}

	private void initListViewListener() {
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = new Intent();
				// getItemAtPosition returns the adapter's getItem result, a new array of name,
				// age, sex and clothing in that order.
				String[] strs = (String[]) parent.getItemAtPosition(pos);
				intent.putExtra("EK_NAME_LOST_POPULATION_INFO", strs);
				intent.setClass(LostPopulationListActivity.this, LostPopulationDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	private class ListLoadTask extends AsyncTask<URL, Integer, LostPopulationListAdapter> {

		@Override
		protected LostPopulationListAdapter doInBackground(URL... params) {
			try {
				// Waits 1.5 seconds; if cancel(true) interrupts the wait, the adapter is still
				// built, but onCancelled runs instead of onPostExecute.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// The adapter reads its resources on the worker thread, and the list itself is touched
			// only in onPostExecute.
			return new LostPopulationListAdapter();
		}

		@Override
		protected void onPostExecute(LostPopulationListAdapter result) {
			getListView().setAdapter(result);
		}

	}

	private class LostPopulationListAdapter extends BaseAdapter {

		private List<String> nameList;
		private List<String> ageList;
		private List<String> sexList;
		private List<String> clothingList;

		/**
		 * Copies the four resource arrays into lists by index, up to the length of the names
		 * array, so the other arrays need at least that many entries; with three names, each list
		 * ends up with three items in matching order.
		 */
		public LostPopulationListAdapter() {
			nameList = new ArrayList<String>();
			ageList = new ArrayList<String>();
			sexList = new ArrayList<String>();
			clothingList = new ArrayList<String>();
			Resources res = getResources();
			String[] nameArray = res.getStringArray(R.array.names_lost_population);
			String[] sexArray = res.getStringArray(R.array.sexs_lost_population);
			String[] agesArray = res.getStringArray(R.array.ages_lost_population);
			String[] clothingArray = res.getStringArray(R.array.clothing_lost_population);
			for (int i = 0; i < nameArray.length; i++) {
				nameList.add(nameArray[i]);
				ageList.add(agesArray[i]);
				sexList.add(sexArray[i]);
				clothingList.add(clothingArray[i]);
			}
		}

		@Override
		public int getCount() {
			return nameList.size();
		}

		@Override
		public Object getItem(int position) {
			// LostPopulationDetailActivity reads this array by index, so the order name, age, sex,
			// clothing has to stay as it is.
			String[] values = new String[4];
			values[0] = nameList.get(position);
			values[1] = ageList.get(position);
			values[2] = sexList.get(position);
			values[3] = clothingList.get(position);
			return values;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View v = null;
			TextView tvName;
			TextView tvAge;
			TextView tvSex;
			// Reuses the recycled row view when one is passed; otherwise it inflates the list item
			// layout.
			if (convertView != null) {
				v = convertView;
			} else {
				v = inflateView(R.layout.layout_lost_population_list_item, null);
			}

			tvName = (TextView) v.findViewById(R.id.tv_name_value_layout_lost_population_list_item);
			tvSex = (TextView) v.findViewById(R.id.tv_sex_value_layout_lost_population_list_item);
			tvAge = (TextView) v.findViewById(R.id.tv_age_value_layout_lost_population_list_item);

			// Each row shows only name, sex and age; clothing is carried in getItem but not
			// displayed.
			tvName.setText(nameList.get(pos));
			tvSex.setText(sexList.get(pos));
			tvAge.setText(ageList.get(pos));
			return v;
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// Cancels only the latest load; a task that has already finished is not affected.
		if (task != null) {
			task.cancel(true);
		}
	}

	@Override
	public void doDropDownRefresh() {
		task = new ListLoadTask();
		task.execute();
	}

	@Override
	public void doAfterDropDownRefresh() {

	}

}
