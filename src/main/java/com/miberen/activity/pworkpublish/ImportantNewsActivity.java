/*
 * Shows a list of news titles that a background task builds after a fixed delay, and opens a web
 * page for the tapped row. doCustomInitialize and each drop-down refresh start a new
 * NewsListLoadTask. The task builds the adapter off the UI thread, and onPostExecute sets it on
 * the list on the UI thread. onStop cancels whichever task was started last.
 */
package com.miberen.activity.pworkpublish;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.miberen.R;
import com.miberen.activity.functional.DropDownRefreshActivity;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ImportantNewsActivity extends DropDownRefreshActivity {

	/**
	 * Replaced by each load, so every adapter keeps a reference to the list it was built with.
	 */
	List<String> nameList = new ArrayList<String>();
	/**
	 * Holds only the most recent task, so onStop cancels that one and no earlier load.
	 */
	private NewsListLoadTask newsLoadTask;

	@Override
	public void doCustomInitialize() {
		newsLoadTask = new NewsListLoadTask();
		newsLoadTask.execute();
		initListViewListener();
	}

	private void initListViewListener() {
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				Intent intent = new Intent();
				// Row 0 passes one fixed address and every other row passes a second one, under
				// the NEWS_URL key that NewsDetailActivity reads.
				if(pos==0)
					intent.putExtra("NEWS_URL", "http://www.baidu.com");
				else
					intent.putExtra("NEWS_URL", "http://www.google.com.hk/");
				intent.setClass(ImportantNewsActivity.this, NewsDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	private class NewsListLoadTask extends AsyncTask<URL, Integer, ArrayAdapter<String>> {

		@Override
		protected ArrayAdapter<String> doInBackground(URL... params) {
			try {
				// Waits 2.5 seconds before building the list; if cancel(true) interrupts the wait,
				// the list is still built, but AsyncTask then calls onCancelled instead of
				// onPostExecute.
				Thread.sleep(2500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Each load fills a new list, so the adapter on screen keeps its own list untouched and a
			// drop-down refresh replaces the titles instead of appending to them.
			nameList = new ArrayList<String>();
			// Each title is a fixed prefix plus the clock's milliseconds mod 100, so 0 to 99; a
			// time ending in 4567 gives 67, and the five calls run so close together that they
			// usually share one number.
			nameList.add("新闻信息" + System.currentTimeMillis() % 100);
			nameList.add("新闻信息" + System.currentTimeMillis() % 100);
			nameList.add("新闻信息" + System.currentTimeMillis() % 100);
			nameList.add("新闻信息" + System.currentTimeMillis() % 100);
			nameList.add("新闻信息" + System.currentTimeMillis() % 100);
			// Each row inflates the simple item layout and puts the title into the TextView with
			// the given id.
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(ImportantNewsActivity.this, R.layout.layout_simple_list_item_1, R.id.tv_title_layout_simple_list_item_1, nameList);
			return adapter;
		}

		@Override
		protected void onPostExecute(ArrayAdapter<String> result) {
			getListView().setAdapter(result);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops a pending load, so its adapter is not set on the list after the screen has
		// stopped.
		newsLoadTask.cancel(true);
	}

	@Override
	public void doDropDownRefresh() {
		newsLoadTask = new NewsListLoadTask();
		newsLoadTask.execute();
	}

	@Override
	public void doAfterDropDownRefresh() {

	}

}
