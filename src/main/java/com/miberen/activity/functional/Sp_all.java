/*
 * Shows a list built from fixed arrays through PicAdapter, one row map per entry name, each
 * holding an image id under both logo keys plus a large and a small text.
 */
package com.miberen.activity.functional;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.miberen.R;
import com.miberen.adapter.PicAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Sp_all extends Activity{
	
	private ListView listview;
	private List<Map<String, Object>> listItems;
	private PicAdapter picAdapter;
	private Integer[] imageIDs = {
			R.drawable.left_logo,
			R.drawable.right_logo,
			R.drawable.back
	};
	
	private String[] entryNames = {
			"大观园民警",
			"距离500M"
	};
	
	private String[] entryDetails = {
			"天桥区派出所",
			"距离785M"
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_all);
		
		listview = (ListView)findViewById(R.id.listview);
		
		listItems = getListItems();

		picAdapter = new PicAdapter(this, listItems);
		listview.setAdapter(picAdapter);
	}
	
	/**
	 * Rows come out in array order; the map keys are the names the adapter is given to look up.
	 */
	private List<Map<String, Object>> getListItems() {
		
		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
		// Loops over entryNames; entryDetails must be at least as long, and imageIDs too, though
		// only its first entries are used.
		for (int i = 0; i < entryNames.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			// Both logo keys get the same image id for a given row.
			map.put("left_logo", imageIDs[i]);
			map.put("right_logo", imageIDs[i]);
			map.put("text_large", entryNames[i]);
			map.put("text_small", entryDetails[i]);
			listItems.add(map);
		}
		
		return listItems;
	}

}
