/*
 * Shows the app's installed version name, read from the package manager for its own package and
 * appended to the localized version label. If the lookup throws NameNotFoundException, the stack
 * trace is printed and the label keeps the layout's text.
 */
package com.miberen.activity.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;

public class AboutActivity extends BaseActivity {

	private TextView tvVersionName;

	@Override
	protected void initialize() {
		setTopTitle(R.string.about);
		tvVersionName = (TextView) findViewById(R.id.tv_version_name_layout_about);

		Resources res = getResources();
		PackageManager pm = getPackageManager();

		try {
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			tvVersionName.setText(res.getString(R.string.version_name) + packageInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_about, null);
	}
}
