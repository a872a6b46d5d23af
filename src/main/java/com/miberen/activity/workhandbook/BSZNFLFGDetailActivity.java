/*
 * Shows a guide or law detail sent as a JSON string in the EK_WORK_HANDBOOK_DETAIL extra. fastjson
 * parses it into BSZNFLFGDetail, the title goes to the top bar, and the content is rendered as
 * HTML in a single TextView.
 */
package com.miberen.activity.workhandbook;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.model.BSZNFLFGDetail;

public class BSZNFLFGDetailActivity extends BaseActivity // 办事指南/法律法规详情页
{
	private TextView tvContent;
	@Override
	protected void initialize()
	{	
		// tvContent must be looked up before initUIByExtra sets its text.
		tvContent = (TextView) findViewById(R.id.tv_content_layout_work_handbook_detail);
		initUIByExtra();
	}

	@Override
	protected View getContentView()
	{
		return inflateView(R.layout.layout_work_handbook_detail, null);
	}

	private void initUIByExtra()
	{
		Bundle bundle = this.getIntent().getExtras(); 
		
		// If there is no bundle or no string under the key, neither the title nor the content is
		// set.
		if (bundle != null && bundle.getString("EK_WORK_HANDBOOK_DETAIL") != null)
		{
			String jsonStr = bundle.getString("EK_WORK_HANDBOOK_DETAIL");
			BSZNFLFGDetail detail = JSON.parseObject(jsonStr, BSZNFLFGDetail.class);

			setTopTitle(detail.getTitle());
			tvContent.setText(Html.fromHtml(detail.getContent()));
		}		
	}
}
