/*
 * Collects a phone number and complaint text and refuses to send if either is empty. Otherwise it
 * packs them with fixed type, user and title values into a JSON object. A new thread prepares its
 * own Looper and hands the JSON to PostDataUtil.postData, with a callback that builds a
 * not-logged-in dialog offering login or leaving. It then shows the returned text as a toast and
 * keeps the Looper running so the dialog is handled on that thread.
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

import com.alibaba.fastjson.JSONObject;
import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.util.PostDataUtil;
import com.miberen.util.Utils;

public class LettersComplainActivity extends BaseActivity {
	private EditText edtPhone;

	private EditText edtProblemContent;

	private JSONObject json;
	/**
	 * Sent as the type field; the suggestion screen sends "02" to the same address.
	 */
	private String type = "01";

	/**
	 * Written by the worker thread with whatever postData returns, then used as the toast text.
	 */
	private String postResponse;

	@Override
	protected void initialize() {
		setTopTitle(R.string.letters_complain);
		edtPhone = (EditText) findViewById(R.id.edt_phone_layout_letters_complain);
		edtProblemContent = (EditText) findViewById(R.id.edt_problem_content_layout_letters_complain);
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_letters_complain, null);
	}

	/**
	 * Dispatches on the id of the clicked view; only the submit and cancel buttons do anything.
	 */
	public void doOnClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit_layout_letters_complain:

			String phone = edtPhone.getText().toString();
			String problemContent = edtProblemContent.getText().toString();

			// The checks run in order, so with both fields blank only the phone error is shown and
			// nothing is sent.
			if (phone.equals("")) {
				Utils.showError(context, "请输入电话号码!");
			} else if (problemContent.equals("")) {
				Utils.showError(context, "请输入反映内容!");
			} else {

				json = new JSONObject();
				try {

					json.put("type", type);
					json.put("userID", "01");
					json.put("title", "null");
					json.put("phone", phone);
					json.put("content", problemContent);
					Log.i("villean", json.toString());

					// Each valid submit press starts a new thread and replaces the json field with
					// a fresh object first.
					new Thread() {
						// The not-logged-in dialog shown on this thread, if any.
						private Dialog dialog;

						public void run() {
							// Must come before postData, because the not-logged-in callback may
							// build and show a dialog on this thread, and that needs a Looper.
							Looper.prepare();
							postResponse = PostDataUtil
									.postData(
											LettersComplainActivity.this,
											new PostDataUtil.IPostDataCallback() {

												@Override
												public void doOnUserNotLogin() {
													dialog = new AlertDialog.Builder(
															LettersComplainActivity.this)
															.setTitle(
																	"您还没有登录")
															.setPositiveButton(
																	"确定",
																	new DialogInterface.OnClickListener() {

																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			Intent intent = 
																				new Intent();
																			intent.setClass(
																					LettersComplainActivity.this,
																					LoginActivity.class);
																			startActivity(intent);
																		}
																	})
															.setNegativeButton(
																	"取消",
																	new DialogInterface.OnClickListener() {

																		@Override
																		public void onClick(
																				DialogInterface dialog,
																				int which) {
																			// Cancelling closes both the dialog and the whole
																			// form.
																			dialog.dismiss();
																			finish();
																		}
																	})
															.setMessage(
																	"使用本功能需要登录，请去登录界面注册登录。")
															.create();
													dialog.show();
												}

											}, // call back
									"https://web.example/ModuleHandles.ashx?pn=LetterReport", // url
									json.toString(), true);
							// Runs only after postData has returned, so the toast shows its
							// result.
							Toast.makeText(
									LettersComplainActivity.this.getApplicationContext(),
									postResponse, Toast.LENGTH_LONG).show();
							quitLooperWhenDone(dialog);
							// Blocks this thread and dispatches its messages, such as the dialog's
							// button clicks, until the Looper is quit.
							Looper.loop();

						}
					}.start();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.btn_cancel_layout_letters_complain:
			finish();
			break;
		default:
			break;
		}
	}
}
