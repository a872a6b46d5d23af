/*
 * Lets the user type a free-text report and send it as an SMS, through the application's
 * sendTextMessage, to the fixed number in MOBILE_MESSAGE_PLATFORM. The send button stays disabled
 * from submission until a send or delivery callback arrives. The back button just closes the
 * screen.
 */
package com.miberen.activity.reportpolice;

import android.view.View;
import android.widget.EditText;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.application.MiberenApplication;
import com.miberen.util.Utils;

public class OnlineReportSMSActivity extends BaseActivity {

	// 网上报警平台接收短信的手机号码
	private final static String MOBILE_MESSAGE_PLATFORM = "15600000000";

	@Override
	protected void initialize() {
		setTopTitle(R.string.online_report);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_online_report_sms, null);
	}

	/**
	 * 单击事件
	 */
	public void doOnClick(final View view) {
		switch (view.getId()) {
		case R.id.btn_send_layout_online_report_sms:
			final EditText edtContent = (EditText) findViewById(R.id.edt_description_layout_online_report_sms);
			String content = edtContent.getText().toString().trim();

			// The content is trimmed first, so input of only spaces also counts as empty and
			// nothing is sent.
			if (content.equals("")) {
				Utils.showTip(this, "请输入内容！");
				break;
			}

			// Disabling the pressed button blocks repeat taps until one of the callbacks below
			// turns it back on.
			view.setEnabled(false);
			// 发送短信
			getAppContext().sendTextMessage(content, MOBILE_MESSAGE_PLATFORM, new MiberenApplication.ISMSSendCallback() {

				@Override
				public void doAfterSMSSended(boolean hasSended) {
					view.setEnabled(true);
				}

				// Both callbacks re-enable the button whatever their flag says, but only the
				// delivery report clears the text, so after a send result alone the typed report
				// is still there to resend.
				@Override
				public void doAfterSMSDelivered(boolean hasDelivered) {
					view.setEnabled(true);
					edtContent.setText("");
				}
			});
			break;
		case R.id.btn_back_layout_online_report_sms:
			finish();
			break;
		default:
			break;
		}
	}
}
