/*
 * Lists earlier appeals and fetches the staff reply for one of them when it is tapped. initialize
 * parses the JSON string in the launching intent's "EK_APPEAL_HISTORY_JSON_STR" extra into
 * AppealInfo rows shown with sequence numbers. A row click posts a "Reply" request for that appeal
 * on a background thread through PostDataUtil. The handler then brings the work back to the
 * creating thread to close the progress dialog and open AppealReplyDetailActivity with the appeal
 * and its reply. An empty reply only shows a waiting tip, and failures show numbered messages 100
 * to 102.
 */
package com.miberen.activity.appealnonstop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.adapter.TitleSummaryListAdapter;
import com.miberen.model.AppealInfo;
import com.miberen.parser.AppealInfoParser;
import com.miberen.util.PostDataUtil;
import com.miberen.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppealHistoryActivity extends BaseActivity {

	private ListView lvAppealHistory;
	/**
	 * Because it is created in initialize, it is bound to that thread's looper. The worker thread
	 * posts all dialog and navigation work through it.
	 */
	private Handler handler;
	private ProgressDialog progressDialog;
	
	@Override
	protected void initialize() {
		setTopTitle(R.string.appeal_history);
		handler = new Handler();
		progressDialog = new ProgressDialog(this);
		// Tapping outside cannot close the dialog while the request is running.
		progressDialog.setCanceledOnTouchOutside(false);

		lvAppealHistory = (ListView)findViewById(R.id.lv_appeal_history_layout_appeal_history);
		
		// Entries are added before setAdapter is called. A missing bundle leaves the list empty,
		// and a parse failure shows error 102 and also leaves it empty, because parseJSON throws
		// before addAll runs.
		List<AppealInfo> list=new ArrayList<AppealInfo>();
		
		TitleSummaryListAdapter<AppealInfo> adapter = new TitleSummaryListAdapter<AppealInfo>(context, list);
		adapter.setItemViewID(R.layout.layout_simple_list_item_for_appeal_history);
		adapter.setShowSeqNo(true);
		
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			String jsonStr = bundle.getString("EK_APPEAL_HISTORY_JSON_STR");
			AppealInfoParser parser = new AppealInfoParser();
			try {
				list.addAll(parser.parseJSON(jsonStr));
			} catch (JSONException e) {
				Utils.showError(this, "内容无法显示:102");
			}
		}
		
		lvAppealHistory.setAdapter(adapter);
		
		initListViewListener();
	}
	
	private void initListViewListener() {
		lvAppealHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object obj =  parent.getItemAtPosition(position);
				// Only AppealInfo rows trigger a request; any other item returned for the position
				// is ignored.
				if (obj instanceof AppealInfo) {
					final AppealInfo info  = (AppealInfo)obj;
					final JSONObject reqJsonObj = new JSONObject();
					try {
						reqJsonObj.put("type", "Reply");
						reqJsonObj.put("id", info.getId());
					} catch (Exception e) {
						Utils.showError(AppealHistoryActivity.this, "查询失败：100");
						return;
					}
					
					progressDialog.show();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// This is a blocking network call, which is why it runs on a separate
							// thread. If the user is not logged in, the callback closes the dialog
							// and opens LoginActivity.
							String resultStr = PostDataUtil.postData(AppealHistoryActivity.this, new PostDataUtil.IPostDataCallback() {

								@Override
								public void doOnUserNotLogin() {
									handler.post(new Runnable() {
										
										@Override
										public void run() {
											progressDialog.dismiss();
										}
									});
									
									gotoActivity(LoginActivity.class);
								}
								
							}, "https://web.appeal-portal.example/ModuleHandles.ashx?pn=Appeal", reqJsonObj.toString(),true);
							
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									progressDialog.dismiss();
								}
							});
							
							// Any response containing 错误 is treated as error text and shown as it
							// is.
							if (resultStr.contains("错误")) {
								showErrorOnUIThread(resultStr);
							} else {
								JSONObject resultJsonObj = null;
								try {
									resultJsonObj = new JSONObject(resultStr);
								} catch (Exception e) {
									showErrorOnUIThread("查询回复失败：101");
									// In debug mode a malformed response still shows error 101,
									// but processing continues, because the debug reply below does
									// not use the parsed object.
									if (!getAppContext().isDebugMode()) {
										return;
									}
									
								}
								
								String reply = "";
								// Debug mode replaces the "Content" field with fixed test text.
								if (getAppContext().isDebugMode()) {
									reply = "测试，你好，你的问题解答如下：！";
								} else {
									try {
										reply = resultJsonObj.getString("Content");
									} catch (JSONException e) {
										showErrorOnUIThread("查询回复失败：101");
										return;
									}
								}

								
								// A reply made only of whitespace counts as not yet answered.
								if (reply.trim().equals("")) {
									showTipOnUIThread("工作人员尚未回复，请耐心等待，谢谢。");
								} else {
									// The reply is copied into a final local so the posted
									// Runnable can capture it.
									final String replyCopy = reply;
									handler.post(new Runnable() {
										
										public void run() {
											// The tapped AppealInfo is serialized with fastjson so
											// the detail screen receives it as a string extra.
											String appealInfoStr = JSON.toJSONString(info);
											Intent intent = new Intent();
											intent.setClass(AppealHistoryActivity.this,AppealReplyDetailActivity.class);

											intent.putExtra("EK_APPEAL_INFO_JSON_STR", appealInfoStr);
											intent.putExtra("EK_APPEAL_REPLY_STR", replyCopy);

											if (getAppContext().isDebugMode()) {
												intent.putExtra("EK_APPEAL_INFO_JSON_STR", appealInfoStr);
												intent.putExtra("EK_APPEAL_REPLY_STR", replyCopy);
											}
											startActivity(intent);
											addAnimAfterStartActivity();
										}
										
									});
								}
							}
						}
						
					}).start();
				}

			}
			
		});
	}
	
	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_appeal_history, null);
	}

}
