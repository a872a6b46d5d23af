/*
 * Shows one announcement by reading the Title, Content and Createdate strings from the launching
 * intent's extras into three TextViews. A missing bundle or key leaves that view with whatever the
 * layout gives it.
 */
package com.miberen.newnotice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;

/**
 * 公告详情
 * 
 */
public class NoticeDetailActivity extends BaseActivity {

	private TextView tvTitle, tvContent, tvCreateTime;
	private String title, content, createTime;

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_notice_detail, null);
	}
	
	@Override
	protected void initialize() {
		setTopTitle(R.string.new_notice);

		tvTitle = (TextView) findViewById(R.id.tv_new_notice_title_layout_new_notice);
		tvContent = (TextView) findViewById(R.id.tv_new_notice_content_layout_new_notice);
		tvCreateTime = (TextView) findViewById(R.id.tv_new_notice_create_time_layout_new_notice);
		
		Bundle bundle = getIntent().getExtras();
		// Without extras all three fields stay null, so none of the setText calls below run.
		if(bundle != null){
			title = bundle.getString("Title");
			content = bundle.getString("Content");
			createTime = bundle.getString("Createdate");
		}
		if(title != null){
			tvTitle.setText(title);
		}
		if(content != null){
			tvContent.setText(content);
		}
		if(createTime != null){
			tvCreateTime.setText(createTime);
		}
	}

}
