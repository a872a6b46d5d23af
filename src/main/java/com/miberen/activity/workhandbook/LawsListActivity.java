/*
 * Lists the laws in the category whose number arrives in EK_LAW_CATAGORY_POSITION. Only category 0
 * has a case, which sets the title and fills the list from laws_list_catagory_position_0. Tapping
 * row 1 opens LawDetailActivity with both the category and the position, which matches the single
 * pair LawDetailActivity fills in.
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

public class LawsListActivity extends BaseActivity
{
	private ListView listView;
	/**
	 * Stored so the click listener can forward it to LawDetailActivity.
	 */
	private int catagoryPosition;

	@Override
	protected void initialize()
	{
		listView = (ListView) findViewById(R.id.lv_laws_list);

		// 获取从LawCatagoryActivity中传递过来的Intent中的Extras中的分类号ID
		catagoryPosition = getIntent().getExtras().getInt(
				"EK_LAW_CATAGORY_POSITION"); // 分类号ID
		ArrayAdapter<String> adapter = null;

		// 根据分类号ID将相应的分类加入到listView
		List<String> lawNameList = new ArrayList<String>();
		// Any other category number matches no case, so the adapter stays null and no title is
		// set.
		switch (catagoryPosition)
		{
			case 0: // 治安法规
					// 添加相应的头部标题
				setTopTitle("治安法规");
				
				// 添加并显示分类下的可用法律			
				String[] lawNameArray = getResources().getStringArray(R.array.laws_list_catagory_position_0);
				
				for (int i = 0; i < lawNameArray.length; i++)
					lawNameList.add(lawNameArray[i]);
				adapter = new ArrayAdapter<String>(this, R.layout.layout_simple_list_item_1, R.id.tv_title_layout_simple_list_item_1, lawNameList);
				break; // end: 0.
		}

		listView.setAdapter(adapter);

		initListViewListener(); // 为listView初始化所有监听
	}

	private void initListViewListener()
	{
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Only position 1, the second row, starts navigation; tapping any other row does
				// nothing.
				switch (position) // 根据item的position采用相应的监听模式
				{
					case 1: // 发起跳转到LawDetailActivity
					{
						// 发起跳转, 传递相应的数据
						Intent intent = new Intent();
						intent.setClass(LawsListActivity.this, LawDetailActivity.class);
						
						// 1. 保存法律类号
						intent.putExtra("EK_LAW_CATAGORY_POSITION", catagoryPosition);
						// 2. 保存该法律的'序号'
						intent.putExtra("EK_LAW_POSITION", position);
						
						startActivity(intent);
						
						break;
					}
						
				}
			}
		});
	}

	@Override
	protected View getContentView()
	{
		// Supplies the layout containing lv_laws_list, which initialize looks up.
		return inflateView(R.layout.layout_laws_list, null);
	}

}
