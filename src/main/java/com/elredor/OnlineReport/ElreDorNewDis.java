/*
 * Shows a titled list screen whose rows come from one of two string-array resources, chosen by the
 * "index" extra of the launching intent; getContentView supplies the layout and initialize looks
 * up its views, sets both headings and fills the list.
 */
package com.elredor.OnlineReport;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;

public class ElreDorNewDis extends BaseActivity{
	
	private ListView listView;
	private String[] adapterData;
	private TextView title;
	
	@Override
	protected void initialize()
	{
		listView = (ListView) this.findViewById(R.id.elredor_record_list);
		title = (TextView)this.findViewById(R.id.tv_title_elreDorRecord);
		Bundle bundle = getIntent().getExtras();  
		setTopTitle(bundle.getString("title"));
		// An index of exactly 1 selects the first array and heading; any other value, including a
		// missing extra (getInt then returns 0), selects the second.
		if(bundle.getInt("index") == 1)
		{
			adapterData = getResources().getStringArray(R.array.elredor_new_dis1);
			title.setText("保险理赔中心");
		}
		else
		{
			adapterData = getResources().getStringArray(R.array.elredor_new_dis2);
			title.setText("有责方保险公司定损点");
		}
		
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, adapterData);
		
		listView.setAdapter(arrayAdapter);
	}

	@Override
	protected View getContentView()
	{
		return inflateView(R.layout.layout_elredor_record_list, null);
	}

}
