/*
 * Lets a user raise an appeal by calling a hotline, sending a code-gated text message, emailing,
 * or posting a detailed form to a web service, and also fetches the user's appeal history.
 * initialize wires the views and loads the parallel police-type name and key arrays, and doOnClick
 * dispatches button clicks by view id. Network posts run on new worker threads. Their results come
 * back either through handler.post for UI work or through AppealHandler messages for errors and
 * warnings, and both routes close the shared progressDialog. The history and form-submit paths
 * first require an active logged-in user.
 */
package com.miberen.activity.appealnonstop;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.application.MiberenApplication;
import com.miberen.model.AppealInfo;
import com.miberen.parser.AppealInfoParser;
import com.miberen.util.PostDataUtil;
import com.miberen.util.Utils;
import com.miberen.widget.CustomDropDownSpinner;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 诉求直通界面
 */
public class AppealNonstopActivity extends BaseActivity {
	private EditText edtContent;
	private EditText edtAuthCode;
	private TextView tvAuthCode;

	private LinearLayout appealInputForm;
	private EditText edtName;
	private EditText edtPhone;
	private EditText edtEmail;
	private EditText edtAddress;
	private EditText edtAppealContent;
	private CustomDropDownSpinner customSpinnerPoliceType;
	private ProgressDialog progressDialog;
	/**
	 * Display names for the police-type spinner. Index i pairs with policeKeyArray[i], so both
	 * resource arrays must keep the same length and order.
	 */
	private String[] policeNameArray;
	private String[] policeKeyArray;
	/**
	 * Created in initialize on the UI thread, so runnables posted to it run there. Worker threads
	 * use it to reach the UI.
	 */
	private AppealHandler handler;

	/**
	 * 任务处理状态码-错误消息
	 */
	private static final int MSG_ERROR = 10000;
	/**
	 * 任务处理状态码-警告消息
	 */
	private static final int MSG_WARN = 10001;

	private static final String HOT_LINE_POLICE_WORK = "055500000110";
	private static final String MOBILE_MESSAGE_PLATFORM = "10600000000000000";
	private static final String EMAIL_ADDRESS_POLICE_WORK = "appeal@police-office.example";
	private static final String TIP_COMMIT_FAILED = "诉求提交失败，请尝试重新提交。";

	@Override
	protected void initialize() {
		setTopTitle(R.string.appeal_nonstop);

		handler = new AppealHandler(this);

		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);

		edtContent = (EditText) findViewById(R.id.edt_content_layout_appeal_nonstop);
		tvAuthCode = (TextView) findViewById(R.id.tv_auth_code_layout_appeal_nonstop);
		edtAuthCode = (EditText) findViewById(R.id.edt_auth_code_layout_appeal_nonstop);
		// A fresh code is shown on open, and the SMS path only sends when the typed code matches
		// it.
		tvAuthCode.setText(generateAuthCode());

		appealInputForm = (LinearLayout) findViewById(R.id.ll_appeal_form_layout_appeal_nonstop);
		// The detailed form starts hidden and is toggled by tapping its tip text in doOnClick.
		appealInputForm.setVisibility(View.GONE);
		edtName = (EditText) findViewById(R.id.edt_name_layout_appeal_nonstop);
		edtPhone = (EditText) findViewById(R.id.edt_phone_layout_appeal_nonstop);
		edtEmail = (EditText) findViewById(R.id.edt_email_layout_appeal_nonstop);
		edtAddress = (EditText) findViewById(R.id.edt_address_layout_appeal_nonstop);
		edtAppealContent = (EditText) findViewById(R.id.edt_appeal_content_layout_appeal_nonstop);
		customSpinnerPoliceType = (CustomDropDownSpinner) findViewById(R.id.custom_spinner_police_type_layout_appeal_nonstop);
		policeKeyArray = getResources()
				.getStringArray(R.array.array_police_type_key);
		policeNameArray = getResources().getStringArray(
				R.array.array_police_type_value);
		customSpinnerPoliceType.setAdapter(policeNameArray);

		// 如果已经登录本系统，手机文本框值，自动填充
		if (getAppContext().getCurrentUser().hasPhoneNo()) {
			edtPhone.setText(getAppContext().getCurrentUser().getPhoneNo());
		}

		// Debug mode prefills the form so the submit path can be exercised without typing.
		if (getAppContext().isDebugMode()) {
			edtName.setText("测试人姓名");
			edtPhone.setText("13200000000");
			edtEmail.setText("test.@aa.com");
			edtAddress.setText("测试地址");
			edtAppealContent.setText("测试内容");
		}

		setRightButtonTextOnTopBar(getResources().getString(
				R.string.appeal_history));
		setRightButtonVisibleOnTopBar(View.VISIBLE);
	}

	@Override
	protected void handleRightButtonClick(View v) {
		// History is looked up by the logged-in user's phone number, so an inactive user is sent
		// to login instead.
		if (!getAppContext().getCurrentUser().getIsActive()) {
			gotoActivity(LoginActivity.class);
			Utils.showTip(AppealNonstopActivity.this, "请先登录！",
					Toast.LENGTH_LONG);
		} else {
			final String phone = getAppContext().getCurrentUser().getPhoneNo();
			final JSONObject object = new JSONObject();
			try {
				object.put("type", "History");
				object.put("phone", phone);
			} catch (Exception e) {
				e.printStackTrace();
				Utils.showError(AppealNonstopActivity.this, "查询失败: 100");
				return;
			}
			// The dialog is closed either by AppealHandler on an error or warning, or by the
			// posted runnable on success.
			progressDialog.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					final String postData = object.toString();

					// Blocks this worker thread until the service answers. The callback runs if
					// the service reports that the user is not logged in.
					final String result = PostDataUtil.postData(
							AppealNonstopActivity.this,
							new PostDataUtil.IPostDataCallback() {

								@Override
								public void doOnUserNotLogin() {
									gotoActivity(LoginActivity.class);
									Message msg = Message.obtain(handler,
											MSG_ERROR);
									msg.obj = "请先登录！";
									handler.handleMessage(msg);
								}
							}, "https://web.appeal-service.example/ModuleHandles.ashx?pn=Appeal", postData, true);
					// Parsing into a JSONArray only checks that the reply is an array, and the
					// object is discarded.
					try {
						new JSONArray(result);
					} catch (JSONException e) {
						e.printStackTrace();
						Message msg = Message.obtain(handler, MSG_ERROR);
						msg.obj = "查询失败:101";
						handler.handleMessage(msg);
						return;
					}
					AppealInfoParser parser = new AppealInfoParser();
					try {
						List<AppealInfo> list = parser.parseJSON(result);
						// An empty history is reported as a warning rather than an error, and the
						// method stops before the history screen opens.
						if (list.size() == 0) {
							Message msg = Message.obtain(handler, MSG_WARN);
							msg.obj = "还没有提交任何诉求！";
							handler.handleMessage(msg);
							return;
						}
					} catch (Exception e) {
						Message msg = Message.obtain(handler, MSG_ERROR);
						msg.obj = "查询失败:101";
						handler.handleMessage(msg);
						return;
					}
					// Starting the next activity is posted to the UI thread, and the raw JSON
					// string is passed on rather than the parsed list.
					handler.post(new Runnable() {
						@Override
						public void run() {
							progressDialog.dismiss();
							Intent intent = new Intent();
							intent.setClass(AppealNonstopActivity.this,
									AppealHistoryActivity.class);
							intent.putExtra("EK_APPEAL_HISTORY_JSON_STR",
									result);
							startActivity(intent);
							overridePendingTransition(R.anim.enter_from_right,
									R.anim.stay_here);
						}
					});
				}
			}).start();
		}
	}

	/**
	 * Maps a spinner label back to its key by matching index, so the third name yields the third
	 * key. A null label, or one with no match, falls back to the first key, so policeKeyArray must
	 * not be empty.
	 */
	private String getKeyForPoliceName(String value) {
		String defKey = policeKeyArray[0];
		if (value == null)
			return defKey;
		for (int i = 0; i < policeNameArray.length; ++i) {
			if (policeNameArray[i].equals(value)) {
				defKey = policeKeyArray[i];
				break;
			}
		}
		return defKey;
	}

	/**
	 * Returns 0 to 9999 without leading zeros. For example, nextFloat() of 0.0427 gives 427, which
	 * is shown as "427" rather than "0427".
	 */
	private String generateAuthCode() {
		Random random = new Random();
		int num = (int) (random.nextFloat() * 10000);
		return String.valueOf(num);
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_appeal_nonstop, null);
	}

	public void doOnClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back_layout_appeal_nonstop:
			this.finish();
			break;
		case R.id.btn_call_police_work_hot_line_layout_appeal_nonstop:
			// 拨打警务热线
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ HOT_LINE_POLICE_WORK));
			startActivity(intent);
			break;
		// Tapping the tip toggles the detailed form between visible and gone.
		case R.id.tv_appeal_form_tip:
			if (appealInputForm.getVisibility() == View.GONE) {
				appealInputForm.setVisibility(View.VISIBLE);
			} else {
				appealInputForm.setVisibility(View.GONE);
			}
			break;
		case R.id.btn_submit_appeal_form_layout_appeal_nonstop:

			if (!getAppContext().getCurrentUser().getIsActive()) {
				gotoActivity(LoginActivity.class);
				break;
			}

			String name = edtName.getText().toString().trim();
			String phone = edtPhone.getText().toString().trim();
			String email = edtEmail.getText().toString().trim();
			String address = edtAddress.getText().toString().trim();
			// Unlike the other fields, the content is not trimmed, so the empty check below only
			// rejects a field with no characters at all.
			String content = edtAppealContent.getText().toString();
			String policeType = customSpinnerPoliceType.getText().toString();
			// The spinner shows names, but the service is sent the matching key.
			policeType = getKeyForPoliceName(policeType);
			if (name.equals("")) {
				Utils.showError(AppealNonstopActivity.this, "请输入姓名！");
				break;
			}
			boolean needCheckPhone = false;
			if (needCheckPhone && phone.equals("")) {
				Utils.showError(AppealNonstopActivity.this, "请输入手机号码！");
				break;
			}
			if (needCheckPhone && phone.length() != 11) {
				Utils.showError(AppealNonstopActivity.this, "手机号输入有误！");
				break;
			}
			if (content.equals("")) {
				Utils.showError(AppealNonstopActivity.this, "请输入咨询内容！");
				break;
			}
			// 尝试获取手机号码，最优用户在登录本系统时，填入自己手机号码。
			phone = getAppContext().getCurrentUser().getPhoneNo();
			// 过程中需要对appealInfo做判空处理，
			final String appealInfo = getAppealJSONString(name, phone, email,
					address, content, policeType);
			// getAppealJSONString returns an empty string when building the JSON fails, which
			// stops the submit here. The phone sent is the account's number, which replaced
			// whatever was typed in the phone box.
			if (appealInfo.equals("")) {
				Utils.showError(AppealNonstopActivity.this, TIP_COMMIT_FAILED);
				break;
			}
			progressDialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					String postData;
					try {
						// The form JSON is parsed again here to add the request type the service
						// dispatches on.
						JSONObject appealJson = new JSONObject(appealInfo);
						appealJson.put("type", "submit");
						postData = appealJson.toString();
					} catch (Exception e) {
						return;
					}
					final String result = PostDataUtil.postData(
							AppealNonstopActivity.this, null,
							"https://web.appeal-service.example/ModuleHandles.ashx?pn=Appeal", postData, false);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Success is judged only by whether the reply text contains the word
							// for success. Any other reply is shown to the user after the failure
							// tip.
							if (result.contains("成功")) {
								Utils.showTip(AppealNonstopActivity.this,
										"成功提交诉求！");
								Utils.showTip(AppealNonstopActivity.this,
										"您的诉求事项已收到，我们会尽快安排处理。");
								finish();
							} else {
								Utils.showError(AppealNonstopActivity.this,
										TIP_COMMIT_FAILED + result);
							}
							progressDialog.dismiss();
						}
					});
				}
			}).start();
			break;
		case R.id.btn_generate_auth_code_layout_appeal_nonstop:
			tvAuthCode.setText(generateAuthCode());
			break;
		case R.id.btn_send_sms_layout_appeal_nonstop:
			content = edtContent.getText().toString().trim();
			if ("".equals(content)) {
				Utils.showError(AppealNonstopActivity.this, "请输入诉求内容！");
				break;
			}
			// Messages of 60 characters or more are refused before sending.
			if (content.length() >= 60) {
				Utils.showError(AppealNonstopActivity.this, "诉求内容过长！");
				break;
			}
			String authCode = edtAuthCode.getText().toString().trim();
			// The typed code, trimmed, must equal the displayed code exactly.
			if (!authCode.equals(tvAuthCode.getText().toString())) {
				Utils.showTip(AppealNonstopActivity.this, "请输入正确验证码！");
				break;
			}
			// 发送短信
			view.setEnabled(false);

			// The button is disabled first so a second tap cannot send another message. The
			// activity closes once the send callback fires, whatever hasSended reports.
			getAppContext().sendTextMessage(content,
					MOBILE_MESSAGE_PLATFORM,
					new MiberenApplication.ISMSSendCallback() {

						@Override
						public void doAfterSMSSended(boolean hasSended) {
							finish();
						}

						@Override
						public void doAfterSMSDelivered(boolean hasDelivered) {
						}
					});
			// A new code is generated right away, so the old code no longer matches if the screen
			// stays open.
			tvAuthCode.setText(generateAuthCode());

			break;
		case R.id.btn_send_email_layout_appeal_nonstop:
			content = edtContent.getText().toString().trim();

			if ("".equals(content)) {
				Utils.showError(AppealNonstopActivity.this, "请输入诉求内容！");
				break;
			}
			// The email path needs neither login nor code. It hands the text to a mail app through
			// a chooser.
			String rceivers[] = { EMAIL_ADDRESS_POLICE_WORK };
			String subject = "诉求直通-发送邮件";
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("plain/text");
			intent.putExtra(Intent.EXTRA_EMAIL, rceivers);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, content);
			startActivity(Intent.createChooser(intent, "发送邮件"));
			break;
		default:
			break;
		}

	}

	/**
	 * Builds the submit payload. It returns an empty string if any put fails, and the caller
	 * treats that as failure.
	 */
	private String getAppealJSONString(String name, String phone,
			String email, String address, String content, String policeTypeKey) {
		String result = "";
		JSONObject appealJson = new JSONObject();
		try {
			appealJson.put("name", name);
			appealJson.put("phone", phone);
			appealJson.put("address", address);
			appealJson.put("email", email);
			appealJson.put("police", policeTypeKey);
			appealJson.put("content", content);
			result = appealJson.toString();
		} catch (Exception e) {
			return result;
		}
		return result;
	}

	/**
	 * Turns MSG_ERROR into an error toast and MSG_WARN into a long tip toast. It holds the
	 * activity weakly so queued messages do not keep a closed screen alive.
	 */
	static class AppealHandler extends Handler {
		WeakReference<AppealNonstopActivity> activityRefer;

		public AppealHandler(AppealNonstopActivity activity) {
			activityRefer = new WeakReference<AppealNonstopActivity>(activity);
		}

		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case MSG_ERROR:
				// The toast is posted to the activity's handler so it shows on the UI thread even
				// when handleMessage is called directly from a worker. A msg.obj that is not a
				// String shows nothing.
				activityRefer.get().handler.post(new Runnable() {
					@Override
					public void run() {
						String text = (msg.obj instanceof String) ? (String) msg.obj
								: null;
						if (text != null) {
							Utils.showError(activityRefer.get(), text);
						}
					}
				});
				// The progress dialog is closed for every error, whether or not any text was
				// shown.
				activityRefer.get().progressDialog.dismiss();
				break;
			case MSG_WARN:
				activityRefer.get().handler.post(new Runnable() {
					@Override
					public void run() {
						String text = (msg.obj instanceof String) ? (String) msg.obj
								: null;
						if (text != null) {
							Utils.showTip(activityRefer.get(), text,
									Toast.LENGTH_LONG);
						}
					}
				});
				activityRefer.get().progressDialog.dismiss();
				break;
			}
		}
	}
}
