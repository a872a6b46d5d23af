/*
 * Shows the law categories from the law_catagorys array in a ListView that serves as the whole
 * content view. Tapping a row opens LawsListActivity, passing the row position as the category
 * number.
 */
package com.miberen.activity.workhandbook;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class LawCatagoryActivity extends BaseActivity
{
	/**
	 * This is created in getContentView rather than found in a layout, so initialize relies on
	 * getContentView having run first; otherwise setAdapter would act on null.
	 */
	private ListView listView;

	@Override
	protected void initialize()
	{
		setTopTitle(R.string.law_catagory);

		// 初始化listView
		List<String> lawCatagorys = new ArrayList<String>();
		String[] catagorys = getResources().getStringArray(R.array.law_catagorys);
		for (int i = 0; i < catagorys.length; i++)
			lawCatagorys.add(catagorys[i]);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				this,
				R.layout.layout_simple_list_item_1,
				R.id.tv_title_layout_simple_list_item_1,
				lawCatagorys);
		listView.setAdapter(adapter);

		// 添加listView的点击监听
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// 发起跳转到LawsListActivity
				Intent intent = new Intent();
				// The row index is the category number LawsListActivity switches on, so the first
				// row sends 0.
				intent.putExtra("EK_LAW_CATAGORY_POSITION", position);
				intent.setClass(LawCatagoryActivity.this, LawsListActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected View getContentView()
	{
		// The list is built in code and returned as the entire content view.
		listView = new ListView(LawCatagoryActivity.this);

		return listView;
	}
}
