/*
 * Lists wanted persons from two parallel string-array resources after a delay, and opens a detail
 * screen for the tapped row. A WantedManLoadTask, started in doCustomInitialize and on each
 * drop-down refresh, builds a new adapter in the background. onPostExecute sets that adapter on
 * the list, and onStop cancels the latest task. A tap takes the row's name and summary and passes
 * them as two intent extras.
 */
package com.miberen.activity.pworkpublish;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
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

public class WantedManListActivity extends DropDownRefreshActivity {

	/**
	 * The most recent load, which onStop cancels.
	 */
	private WantedManLoadTask task;

	@Override
	public void doCustomInitialize() {
		setTopTitle(R.string.wanted_man_list);
		task = new WantedManLoadTask();
		task.execute();
		initListViewListener();
	}

	private void initListViewListener() {
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
				Intent intent = new Intent();
				intent.setClass(WantedManListActivity.this, WantedManDetailActivity.class);
				// The item is the adapter's two-string array; the instanceof check means a
				// non-array item sends no extras instead of failing the cast.
				Object obj = adapterView.getItemAtPosition(pos);
				if(obj instanceof String[]){
					String[] strs = (String[]) obj;
					intent.putExtra("EK_WANTED_MAN_NAME", strs[0]);
					intent.putExtra("EK_WANTED_MAN_SUMMARY", strs[1]);
				}
				startActivity(intent);
			}
		});
	}

	private class WantedManLoadTask extends AsyncTask<URL, Integer, WantedManListAdapter> {

		@Override
		protected WantedManListAdapter doInBackground(URL... params) {
			try {
				// Waits 1.5 seconds; if cancel(true) interrupts the wait, the adapter is still
				// built, but onCancelled runs instead of onPostExecute.
				Thread.sleep(1500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return new WantedManListAdapter();
		}

		@Override
		protected void onPostExecute(WantedManListAdapter result) {
			getListView().setAdapter(result);
		}

	}

	private class WantedManListAdapter extends BaseAdapter {

		private List<String> nameList;
		private List<String> summaryList;

		/**
		 * The enclosing activity, used to read resources and to inflate rows.
		 */
		private Context context;

		public WantedManListAdapter() {
			context = WantedManListActivity.this;
			nameList = new ArrayList<String>();
			summaryList = new ArrayList<String>();
			String[] nameArray = context.getResources().getStringArray(R.array.wanted_man_names);
			String[] summaryArray = context.getResources().getStringArray(R.array.wanted_man_summarys);
			// Copies both arrays by index up to the names array's length, so the summaries array
			// needs at least as many entries.
			for (int i = 0; i < nameArray.length; i++) {
				nameList.add(nameArray[i]);
				summaryList.add(summaryArray[i]);
			}
		}

		@Override
		public int getCount() {
			return nameList.size();
		}

		@Override
		public Object getItem(int pos) {
			// Returns a new array on each call, with the name at index 0 and the summary at index
			// 1, as the click handler expects.
			return new String[]{nameList.get(pos),summaryList.get(pos)};
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			View v = null;
			TextView tvName;
			TextView tvSummary;
			// Reuses the recycled row view when one is passed; otherwise it inflates a new row
			// with the activity as context.
			if (convertView != null) {
				v = convertView;
			} else {
				v = LayoutInflater.from(context).inflate(R.layout.layout_wanted_man_list_item, null);
			}

			tvName = (TextView) v.findViewById(R.id.tv_name_value_layout_wanted_man_list_item);
			tvSummary = (TextView) v.findViewById(R.id.tv_summary_layout_wanted_man_list_item);

			tvName.setText(nameList.get(pos));
			tvSummary.setText(summaryList.get(pos));
			return v;
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		// The null check covers a stop that comes before any task has been assigned.
		if (task != null) {
			task.cancel(true);
		}
	}

	@Override
	public void doDropDownRefresh() {
		// Replaces the stored task with a new load; its adapter replaces the one on the list when
		// it finishes.
		task = new WantedManLoadTask();
		task.execute();
	}

	@Override
	public void doAfterDropDownRefresh() {

	}

}
