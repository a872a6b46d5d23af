/*
 * Shows one appeal's text beside its reply, both read from intent extras. The reply comes as a
 * plain string, and the appeal text comes from a JSON extra mapped into AppealInfo with fastjson.
 */
package com.miberen.activity.appealnonstop;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.model.AppealInfo;

/**
 * 诉求回复详情
 */
public class AppealReplyDetailActivity extends BaseActivity {
	private TextView tvAppealContent;
	private TextView tvAppealReplyContent;

	@Override
	protected void initialize() {
		setTopTitle(R.string.appeal_replay);

		tvAppealContent = (TextView) findViewById(R.id.tv_content_appeal_content_layout_appeal_reply);
		tvAppealReplyContent = (TextView) findViewById(R.id.tv_content_reply_content_layout_appeal_reply);

		Bundle bundle = getIntent().getExtras();
		String appealReplyContent = bundle.getString("EK_APPEAL_REPLY_STR");
		String appealInfoJson = bundle.getString("EK_APPEAL_INFO_JSON_STR");
		String appealContent = "";
		// Any parse or mapping failure is swallowed and leaves the appeal text empty, while the
		// reply still shows.
		try {
			JSONObject object = com.alibaba.fastjson.JSON
					.parseObject(appealInfoJson);
			AppealInfo info = com.alibaba.fastjson.JSON.toJavaObject(object,
					AppealInfo.class);
			appealContent = info.getContent();
		} catch (Exception e) {
		}
		tvAppealContent.setText(appealContent);
		tvAppealReplyContent.setText(appealReplyContent);
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_appeal_reply, null);
	}

}
