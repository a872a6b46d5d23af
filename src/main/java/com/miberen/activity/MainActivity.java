/*
 * Home screen made of a header title, a set of image and text buttons dispatched by doOnClick, and
 * a bottom list built from two string arrays. getContentView supplies layout_main and initialize
 * wires the list, both as BaseActivity hooks. Tapping list row 0 opens a SelectPicPopupWindow
 * whose item clicks come back to itemsOnClick. Row 1 opens ShakeActivity, and every other row does
 * nothing. All navigation goes through BaseActivity's gotoActivity.
 */
package com.miberen.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.activity.complainsuggest.ComplainSuggestActiity;
import com.miberen.activity.functional.SearchPoliceActivity;
import com.miberen.activity.functional.ShakeActivity;
import com.miberen.activity.inteltrans.IntelTransActivity;
import com.miberen.activity.pworkpublish.PoliceWorkPublishActiity;
import com.miberen.activity.reportpolice.MobileReportPoliceActivity;
import com.miberen.activity.settings.SettingActivity;
import com.miberen.activity.usercenter.UserCenterActivity;
import com.miberen.activity.workhandbook.WorkHandbookActivity;
import com.miberen.adapter.CustomSimpleListAdapter;
import com.miberen.menu.SelectPicPopupWindow;

public class MainActivity extends BaseActivity {

	private ListView listView;
	/**
	 * This is set only when list row 0 is tapped. itemsOnClick can rely on it because the popup
	 * that receives that listener is created in the same step.
	 */
	SelectPicPopupWindow menuWindow;

	public View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Every popup item just closes the popup, since the switch acts on no specific id.
			menuWindow.dismiss();
			switch (v.getId()) {
			default:
				break;
			}
		}
	};
	
	@Override
	protected void initialize() {
		setTopTitle(R.string.app_name);
		
		listView = (ListView)findViewById(R.id.lv_bottom_layout_main);
		// Each row pairs a title and a summary taken by position from the two array resources.
		CustomSimpleListAdapter adapter = new CustomSimpleListAdapter(this, R.array.main_activity_bottom_title_list, R.array.main_activity_bottom_summary_list);
		listView.setAdapter(adapter);
		
		initListViewItemClickListener();
	}

	private void initListViewItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch (position) {
				case 0:
					menuWindow = new SelectPicPopupWindow(MainActivity.this, itemsOnClick);
					// The popup is anchored to the list view and shown at the bottom centre of the
					// window with no offset.
					menuWindow.showAtLocation((View) findViewById(R.id.lv_bottom_layout_main), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0);
					break;
				case 1:
					gotoActivity(ShakeActivity.class);
					break;
				default:
					break;
				}
			}
			
		});
	}
	
	public void doOnClick(View view) {
		switch (view.getId()) {
		case R.id.ib_work_handbook_layout_main:
			gotoActivity(WorkHandbookActivity.class);
			break;
		case R.id.ib_police_work_publish_layout_main:
			gotoActivity(PoliceWorkPublishActiity.class);
			break;
		case R.id.ib_mobile_report_police_layout_main:
			gotoActivity(MobileReportPoliceActivity.class);
			break;
		case R.id.ib_search_policeman_layout_main:
			gotoActivity(SearchPoliceActivity.class);
			// Unlike the other targets, this one also finishes the home screen, so pressing Back
			// on the search screen does not return here.
			finish();
			break;
		case R.id.ib_intelligent_transport_layout_main:
			gotoActivity(IntelTransActivity.class);
			break;
		case R.id.ib_complain_suggest_layout_main:
			gotoActivity(ComplainSuggestActiity.class);
			break;
			
		// The two text items use the same dispatch as the image buttons.
		case R.id.tv_user_center_layout_main:
			gotoActivity(UserCenterActivity.class);
			break;
		case R.id.tv_settings_layout_main:
			gotoActivity(SettingActivity.class);
			break;
			
		default:
			break;
		}
	}
	

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_main, null);
	}

}
