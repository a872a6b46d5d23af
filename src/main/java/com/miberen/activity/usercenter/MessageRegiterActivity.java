/*
 * Activity that only sets the SMS registration layout, the same one RegisterActivity shows in its
 * SMS tab.
 */
package com.miberen.activity.usercenter;

import android.app.Activity;
import android.os.Bundle;

import com.miberen.R;

public class MessageRegiterActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sms_register);
	}
}
