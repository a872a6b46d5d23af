/*
 * Shows one law's name, view count and text. Fixed strings are filled in only for category 0 with
 * law position 1; for any other pair, the three views keep what the layout gives them.
 */
package com.miberen.activity.workhandbook;

import android.view.View;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;

public class LawDetailActivity extends BaseActivity
{
	private TextView tvLawName; // 法律名
	private TextView tvBrowseCount; // 浏览量
	private TextView tvLawContent; // 法律内容

	@Override
	protected void initialize()
	{
		setTopTitle(R.string.law_info);

		tvLawName = (TextView) findViewById(R.id.tv_law_name);
		tvBrowseCount = (TextView) findViewById(R.id.tv_law_browse_count);
		tvLawContent = (TextView) findViewById(R.id.tv_law_content);

		// Both values come from extras that LawsListActivity puts in the intent. Bundle.getInt
		// returns 0 for a missing key, so a missing law position cannot match the branch below.
		int lawCatagoryPosition = getIntent().getExtras().getInt("EK_LAW_CATAGORY_POSITION");
		int lawPosition = getIntent().getExtras().getInt("EK_LAW_POSITION");

		// 硬编码, 仅处理这一处
		if (lawCatagoryPosition == 0 && lawPosition == 1)
		{
			tvLawName.setText("典当管理办法");
			tvBrowseCount.setText("浏览 1254");
			tvLawContent.setText("《典当管理办法》已经商务部部务会议审议通过，并经公安部同意，现予公布，自2005年4月1日起施行。");
		}
	}

	@Override
	protected View getContentView()
	{
		return inflateView(R.layout.layout_law_detail, null);
	}

}
