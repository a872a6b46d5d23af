/*
 * Collects a title and content for a public suggestion, rejects either being empty, and builds a
 * JSON object with type "02" plus fixed user and phone values. Submitting follows the same steps
 * as the letters form: a worker thread with its own Looper, the same posting address, the
 * not-logged-in dialog and a toast of the reply.
 */
package com.miberen.activity.complainsuggest;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.util.PostDataUtil;
import com.miberen.util.Utils;

import org.json.JSONObject;

public class PeopleComplainActivity extends BaseActivity {

	private EditText title = null;	
	private EditText content = null;
	
	private JSONObject json;
	/**
	 * Hold the last entered text; they are overwritten on every submit press, including ones that
	 * fail validation.
	 */
	private String str_title;	
	private String str_content;	
	
	private String type = "02";	
	private String postResponse;
	
	@Override
	protected void initialize() {
		setTopTitle("群众建议");	
		title = (EditText) findViewById(R.id.title);
		content = (EditText) findViewById(R.id.content);	
		
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_people_complain_report, null);
	}
	
	public void doOnClick(View v) {
		switch (v.getId()) {
			case R.id.commit:
				str_title = title.getText().toString();
				str_content = content.getText().toString();
				// The title is checked first, so with both blank only the title error appears and
				// no thread starts.
				if (str_title.equals("")) {
					Utils.showError(context, "请输入标题!");
				} else if (str_content.equals("")) {
					Utils.showError(context, "请输入内容!");
				} else {
					json = new JSONObject();
					try {

						json.put("type", type);
						json.put("userID", "01");
						json.put("title", str_title);
						json.put("phone", "111");
						json.put("content", str_content);						
						Log.i("villean", json.toString());

						new Thread() {
							// The not-logged-in dialog shown on this thread, if any.
							private Dialog dialog;

							public void run() {
								// Prepared before postData so that the callback's dialog, and
								// later the toast, can be created on this thread.
								Looper.prepare();
								postResponse = PostDataUtil
										.postData(
										PeopleComplainActivity.this,
										new PostDataUtil.IPostDataCallback() {

											@Override
											public void doOnUserNotLogin() {
												dialog = new AlertDialog.Builder(PeopleComplainActivity.this)
														.setTitle("您还没有登录")
														.setPositiveButton("确定",
																new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		Intent intent = new Intent();
																		intent.setClass(
																				PeopleComplainActivity.this,
																				LoginActivity.class);
																		// Confirming only opens the login screen; this form
																		// is not finished and stays underneath.
																		startActivity(intent);
																	}
																})
														.setNegativeButton("取消",
																new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(
																			DialogInterface dialog,
																			int which) {
																		dialog.dismiss();
																		finish();
																	}
																})
														.setMessage("使用本功能需要登录，请去登录界面注册登录。")
														.create();
												dialog.show();
											}
											
										}, // call back
										"https://web.example/ModuleHandles.ashx?pn=LetterReport", // url
										json.toString(), true);
								Toast.makeText(
										PeopleComplainActivity.this.getApplicationContext(),
										postResponse, Toast.LENGTH_LONG)
										.show();
								quitLooperWhenDone(dialog);
								// Runs this thread's message loop so the dialog's clicks are
								// delivered; the loop ends only when the Looper is quit.
								Looper.loop();

							}
						}.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// Cancel closes the screen; other view ids match no case and have no effect.
			case R.id.cancel:
				finish();
		}
	}

}
