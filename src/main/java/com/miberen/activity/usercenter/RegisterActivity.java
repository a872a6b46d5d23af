/*
 * Builds a two-tab registration screen, one tab for phone registration and one for SMS
 * registration. Both tab views are inflated up front, and a TabContentFactory returns them by tag.
 * A change listener recolors the tab titles. A click on the one-key register button checks the
 * phone number, derives a password and posts the serialized current user on a worker thread. The
 * reply text decides whether RegisterHandler reports success or failure.
 */
package com.miberen.activity.usercenter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.application.MiberenApplication;
import com.miberen.model.User;
import com.miberen.util.PostDataUtil;
import com.miberen.util.Utils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {
	private static final int REGISTER_SUCCESS = 1000;
	private static final int REGISTER_FAILED = 1001;
	/**
	 * Tab tags double as indicator labels. createTabContent and the change listener match on these
	 * exact strings, and the factory throws IllegalArgumentException for any other tag.
	 */
	private static final String TAG_INDICATOR_TELE_REGISTER = "手机注册";
	private static final String TAG_INDICATOR_SMS_REGISTER = "短信注册";
	private static final String TAG_TELE_REGISTER = "手机注册";
	private static final String TAG_SMS_REGISTER = "短信注册";
	
	private TabHost.TabContentFactory tabContentFactory;
	private View viewSMSRegister;
	private View viewTeleRegister;
	private EditText edtPhoneNo;
	private Button btnTeleRegister;
	private RegisterHandler handler;
	private TabHost tabHost;
	private TextView tvTitleTeleReg;
	private TextView tvTitleSMSReg;
	/**
	 * Title colors for the selected and unselected tab, read once in initialize() and used by the
	 * tab-change listener.
	 */
	private int colorDodgerBule;
	private int colorDarkGray;
	private ProgressDialog progressDialog;
	private TextView tv_red_regester;

	@Override
	protected void initialize() {
		setTopTitle(R.string.user_regiser);
		progressDialog = new ProgressDialog(this);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		// An alpha of 150 out of 255 makes the tab host background about 59 percent opaque.
		tabHost.setBackgroundColor(Color.argb(150, 22, 70, 150));
		colorDodgerBule = getResources().getColor(R.color.dodger_blue);
		colorDarkGray = getResources().getColor(R.color.dark_gray);
		initTabContent();
	}

	/**
	 * 初始化TabHost内包含的View，以及View的切换效果
	 */
	private void initTabContent() {
		// Both tab views must exist before the tabs are added, because the factory only returns
		// these already inflated fields. initViewTeleRegister also creates the handler.
		initViewTeleRegister();
		initViewSMSRegister();
		initTabFactory();
		tabHost.addTab(tabHost.newTabSpec(TAG_TELE_REGISTER)
				.setIndicator(TAG_INDICATOR_TELE_REGISTER)
				.setContent(tabContentFactory));
		tabHost.addTab(tabHost.newTabSpec(TAG_SMS_REGISTER)
				.setIndicator(TAG_INDICATOR_SMS_REGISTER)
				.setContent(tabContentFactory));
		TabWidget tabWidget = tabHost.getTabWidget();
		int colorBgWidget = getResources().getColor(R.color.color_bg_tabwidget_register);
		int colorGray = getResources().getColor(R.color.gray);
		boolean isFirstTextView = true;
		// The first title view found is colored dodger blue and every other one gray, matching tab
		// 0 being selected below.
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			View view = tabWidget.getChildAt(i);
			view.setBackgroundColor(colorBgWidget);
			// 设置默认颜色。第一个标题文字颜色是DodgerBlue，其余为灰色
			TextView tvTitle = (TextView) view.findViewById(android.R.id.title);
			if (tvTitle != null) {
				if (isFirstTextView) {
					tvTitle.setTextColor(getResources().getColor(
							R.color.dodger_blue));
					isFirstTextView = false;
				} else {
					tvTitle.setTextColor(colorGray);
				}
			}
		}

		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i)
					.findViewById(android.R.id.title);
			if (tv != null) {
				tv.setTextSize(18f);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv
						.getLayoutParams();
				// 取消底部对齐，使标题在Tab中居中
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
				params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			}
		}
		initTabHostListener();
		tabHost.setCurrentTab(0);
		// The tab-change listener uses these two title views, so both are looked up here from tab
		// children 0 and 1.
		View teleTitleView = tabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.title);
		if (teleTitleView != null) {
			tvTitleTeleReg = (TextView) teleTitleView;
		}
		View smsTitleView = tabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.title);
		if (smsTitleView != null) {
			tvTitleSMSReg = (TextView) smsTitleView;
		}
	}

	private void initTabHostListener() {
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tagName) {
				// The selected tab's title turns dodger blue and the other dark gray; any other
				// tag changes nothing.
				if (tagName.equals(TAG_TELE_REGISTER)) {
					tvTitleTeleReg.setTextColor(colorDodgerBule);
					tvTitleSMSReg.setTextColor(colorDarkGray);
				} else if (tagName.equals(TAG_SMS_REGISTER)) {
					tvTitleSMSReg.setTextColor(colorDodgerBule);
					tvTitleTeleReg.setTextColor(colorDarkGray);
				}
			}
		});
	}

	/**
	 * 初始化短信注册的View
	 */
	private void initViewSMSRegister() {
		viewSMSRegister = inflateView(R.layout.layout_sms_register, null);
	}

	private void initViewTeleRegister() {
		viewTeleRegister = inflateView(R.layout.layout_tele_register, null);
		tv_red_regester = (TextView) viewTeleRegister.findViewById(R.id.tv_red_regester);
		/**
		 * 用HTML编码的方式显示文本
		 */
		String stringBlueF = "<font color=#1E90FF>" + getResources().getString(R.string.register_warrning_f) + "</font>";
		String stringRed = "<font color='red'>" + getResources().getString(R.string.register_warrning) + "</font>";
		String stringBlueB = "<font color=#1E90FF>" + getResources().getString(R.string.register_warrning_b) + "</font>";
		tv_red_regester.setText(Html.fromHtml(stringBlueF + stringRed + stringBlueB));
		handler = new RegisterHandler(this);
		edtPhoneNo = (EditText) viewTeleRegister
				.findViewById(R.id.edt_phone_no_layout_layout_tel_res);
		btnTeleRegister = (Button) viewTeleRegister
				.findViewById(R.id.btn_one_key_register_layout_tele_register);
		final MiberenApplication appContext = (MiberenApplication) getApplication();
		final User user = appContext.getCurrentUser();
		// A stored phone number fills the field; otherwise the field is only enabled for typing.
		if (user.hasPhoneNo()) {
			edtPhoneNo.setText(appContext.getCurrentUser().getPhoneNo());
		} else {
			edtPhoneNo.setEnabled(true);
		}
		int widthScreen = getWindowManager().getDefaultDisplay().getWidth();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) btnTeleRegister.getLayoutParams();
		// Each side margin is 20 percent of the screen width; for example, 1080 px gives 216 px on
		// the left and right.
		params.leftMargin = (int)(widthScreen * 0.2);
		params.rightMargin = (int) (widthScreen * 0.2);
	}

	/**
	 * 初始化Tab内容的生产工厂
	 */
	private void initTabFactory() {
		tabContentFactory = new TabHost.TabContentFactory() {

			@Override
			public View createTabContent(String tag) {
				View viewReturn;
				if (tag.equals(TAG_SMS_REGISTER)) {
					viewReturn = viewSMSRegister;
				} else if (tag.equals(TAG_TELE_REGISTER)) {
					viewReturn = viewTeleRegister;
				} else {
					throw new IllegalArgumentException("错误的Tag");
				}
				return viewReturn;
			}

		};
	}

	public void doOnClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
		case R.id.btn_one_key_register_layout_tele_register:
			// 一键注册
			// 先判断当前输入的手机号是否合法。
			progressDialog.show();
			final MiberenApplication appContext = (MiberenApplication) getApplication();
			final User user = appContext.getCurrentUser();
			final String phoneNo = edtPhoneNo.getText().toString();
			// Only the length is checked, and it must be exactly 11 characters.
			if (phoneNo.length() != 11) {
				progressDialog.dismiss();
				Utils.showError(this, "输入手机号有误！");
				return;
			}
			btnTeleRegister.setEnabled(false);
			// The password is the last four characters: for 12345678901, substring(7) yields 8901.
			final String password = phoneNo.substring(7);
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Starts empty, so an exception during serialization or posting leads to
					// REGISTER_FAILED with empty text.
					String result = "";
					try {
						// The whole current User is serialized with fastjson, then phone and
						// password are added or overwritten in the resulting object.
						String value = JSON.toJSONString(user);
						JSONObject userJsonObj = new JSONObject(value);
						userJsonObj.put("phone", phoneNo);
						userJsonObj.put("password", password);
						result = PostDataUtil.postData(RegisterActivity.this, null,
								"https://web.service.example/ModuleHandles.ashx?pn=Register",
								userJsonObj.toString(), false);
					} catch (Exception e) {
						e.printStackTrace();

					}
					final Message message = Message.obtain(handler);
					// Success is recognized only by the success text appearing in the reply. The
					// User is then updated and saved, auto-login is started and the screen is
					// finished before the message is posted.
					if (result.contains("操作成功")) {
						message.what = REGISTER_SUCCESS;
						user.setPhoneNo(phoneNo);
						user.setPassWord(password);
						appContext.saveUserLoginInfo();
						appContext.autoLogin();
						finish();
					} else {
						message.what = REGISTER_FAILED;
						message.obj = result;
					}
					// Posting runs handleMessage on the handler's thread rather than on this
					// worker thread.
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							handler.handleMessage(message);
						}
					});
				}
			}).start();

			break;
		default:
			break;
		}

	}
	

	/**
	 *通过内部类和弱引用来使注册的Handler避免activity在方法的回调过程中消亡导致Memory Leak
	 *
	 */
	private static class RegisterHandler extends Handler {
		/**
		 * Weak reference to the activity; each case reads it again through get().
		 */
		private WeakReference<RegisterActivity> activityWeakPrefer;

		private RegisterHandler(RegisterActivity activity) {
			this.activityWeakPrefer = new WeakReference<RegisterActivity>(
					activity);
		}
		@Override
		public void handleMessage(Message msg) {
			// Both cases dismiss the dialog and re-enable the register button; failure shows the
			// reply text as the error.
			switch (msg.what) {
			case REGISTER_SUCCESS:
				activityWeakPrefer.get().progressDialog.dismiss();
				Utils.showTip(activityWeakPrefer.get(), "注册成功！");
				activityWeakPrefer.get().btnTeleRegister.setEnabled(true);
				break;

			case REGISTER_FAILED:
				activityWeakPrefer.get().progressDialog.dismiss();
				Utils.showError(activityWeakPrefer.get(), (String) msg.obj);
				activityWeakPrefer.get().btnTeleRegister.setEnabled(true);
				break;
			}
		}
	}

	@Override
	protected View getContentView() {
		// Supplies the registration layout to BaseActivity as this screen's content.
		return inflateView(R.layout.layout_register, null);
	}

	@Override
	protected void onChildTitleChanged(Activity childActivity, CharSequence title) {
		super.onChildTitleChanged(childActivity, title);
	}
	
}
