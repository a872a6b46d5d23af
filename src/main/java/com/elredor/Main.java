/*
 * Acts as the entry screen for online claim reporting. doOnClick sends each tapped row to its
 * screen, and onCreate builds the dialogs used to look up past records by phone number. A lookup
 * writes a phone number and an empty LSH into the shared json field. getElreDorRecordFromServ then
 * posts that field on a worker thread, stores the reply in ServiceReturnData.RECORD_JSON and, back
 * on the main thread through handler, opens ElreDorRecordList. onCreate must run before any click,
 * because the click handlers use the dialogs and handler it creates.
 */
package com.elredor;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.miberen.R;
import com.miberen.activity.functional.MyLocationBDActivity;
import com.miberen.application.MiberenApplication;
import com.miberen.util.Utils;
import com.elredor.Data.ServiceReturnData;
import com.elredor.OnlineReport.OnlineReport;
import com.elredor.OnlineReport.ElreDorRecordList;
import com.elredor.OnlineReport.ElreDorServiceabilityCriteria;
import com.elredor.Utils.PostDataUtilForElreDor;
import com.elredor.Utils.ElreDorServiceData;

import org.json.JSONObject;

/**
 * 
 * 线上报案主页面
 * 
 */
public class Main extends Activity {
	
	private EditText searchInputText;

	/**
	 * 进度对话框
	 */
	private ProgressDialog progressDialog;

	/** 声明handler 对象 */
	private Handler handler;
	
	/**
	 * 声明一个JSONObject
	 */
	private JSONObject json;

	/**
	 * 声明一个Dialog
	 */
	private Dialog dialog;
	/**
	 * 声明另一个Dialog
	 */
	private Dialog dialogSearchCurrentUser;
	private Dialog dialogInputForSearch;
	
	/** 登录用户管理 **/
	private MiberenApplication appContext;
	
	/** 
	 *  点击事件具体实现区
	 *  参数一：点击的控件id
	**/
	public void doOnClick(View v){
		
		// Ids not listed here fall through and nothing happens.
		switch(v.getId())
		{
			case R.id.elredor_back:
				finish();
				this.overridePendingTransition(0, R.anim.exit_from_right);//跳转到右边页面的动画
				
				break;
			case R.id.rl_rapid_pay_layout_main:
				GoActivity(OnlineReport.class);
				break;
			case R.id.rl_history_layout_main:
				
				// appContext is set only here, and the confirm button of dialogSearchCurrentUser
				// reads it, so that dialog must not be shown before this line runs.
				appContext = (MiberenApplication)getApplication();
				
				// An active user is offered a lookup by their own phone number; anyone else must
				// type a number in.
				if (appContext.getCurrentUser().getIsActive()){
					dialogSearchCurrentUser.show();
					
				}else {
					dialogInputForSearch.show();
				}
				
				
				break;
			case R.id.rl_function_layout_main:
				
				Intent intent = new Intent();
				intent.setClass(Main.this, ElreDorServiceabilityCriteria.class);
				
				Bundle bundle = new Bundle();
				// Same target activity as the indicator row; only the urlIndex extra differs (0
				// here, 2 there).
				bundle.putInt("urlIndex", 0);
				intent.putExtras(bundle);
				
				startActivity(intent);
				Main.this.overridePendingTransition(R.anim.enter_from_right, R.anim.stay_here);
				
				break;
			case R.id.rl_indicator_layout_main:
				
				Intent intentIndicator = new Intent();
				intentIndicator.setClass(Main.this, ElreDorServiceabilityCriteria.class);
				
				Bundle bundleIndicator = new Bundle();
				bundleIndicator.putInt("urlIndex", 2);
				intentIndicator.putExtras(bundleIndicator);
				
				startActivity(intentIndicator);
				Main.this.overridePendingTransition(R.anim.enter_from_right, R.anim.stay_here);
				
				break;
			case R.id.rl_map_layout_main:
				
				Intent intentMyLocBD = new Intent();
				intentMyLocBD.setClass(Main.this, MyLocationBDActivity.class);
				
				// 将网点的坐标、名称和地址通过intent传给地图页面
				intentMyLocBD.putExtra("EK_CLAIM_POINTS_WD_ARRAY", ElreDorServiceData.wdArray);
				intentMyLocBD.putExtra("EK_CLAIM_POINTS_JD_ARRAY", ElreDorServiceData.jdArray);
				intentMyLocBD.putExtra("EK_CLAIM_POINTS_TITLE_ARRAY", ElreDorServiceData.titleArray);
				intentMyLocBD.putExtra("EK_CLAIM_POINTS_ADDRESS_ARRAY", ElreDorServiceData.addressArrayWithPhone);
				
				startActivity(intentMyLocBD);
				Main.this.overridePendingTransition(R.anim.enter_from_right, R.anim.stay_here);
				
				break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// 设置无标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		
		// The Handler is created on the main thread, so runnables posted to it from the worker
		// thread run on the UI thread.
		handler = new Handler();

		progressDialog = new ProgressDialog(this);
		// The progress dialog stays up until the request's posted runnable dismisses it.
		progressDialog.setCanceledOnTouchOutside(false);
		
		searchInputText = new EditText(this);
		searchInputText.setHint("请再此输入要查询的手机号");
		
	    //设置输入类型
	    //仅可输入数字和小数点
	    DigitsKeyListener keyListener = new DigitsKeyListener(false, true);
	    // DigitsKeyListener(false, true) allows digits and a decimal point but no sign, so a dot
	    // counts toward the length check below.
	    searchInputText.setKeyListener(keyListener);
	    
	    json = new JSONObject();
	    
	  //设置最大允许输入的字符位数
        InputFilter[] filter={new InputFilter.LengthFilter(11)};
        // The 11-character cap matches the exact-length check in the confirm button of
        // dialogInputForSearch.
        searchInputText.setFilters(filter);
	    
		dialog = new AlertDialog.Builder(this)
		.setIcon(R.drawable.btn_poi_search_normal)
		.setTitle("提示")
		.setMessage("上传成功，请将车辆移到安全位置，稍后在历史记录中查看审核结果。")
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create();
		
		dialogSearchCurrentUser = new AlertDialog.Builder(this)
		.setIcon(R.drawable.btn_poi_search_normal)
		.setTitle("提示")
		.setMessage("确定查看当前登录用户记录？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try
				{
					// Both lookup paths overwrite the same two keys in the shared json, replacing
					// values from any earlier lookup. If put throws, the trace is printed and the
					// request is still sent.
					json.put("Phone", appContext.getCurrentUser().getPhoneNo());
					json.put("LSH", "");
				} catch (Exception e)
				{
					e.printStackTrace();
				}
				
				getElreDorRecordFromServ();
				
				dialog.dismiss();
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Declining the logged-in lookup falls back to entering a number by hand.
				dialogInputForSearch.show();
				
				dialogSearchCurrentUser.dismiss();
				
			}
		})
		.create();
		
		
		dialogInputForSearch = new AlertDialog.Builder(this)
		.setIcon(R.drawable.btn_poi_search_normal)
		.setTitle("提示")
		.setMessage("请输入报案时填写的手机号，注册用户请登录")
		.setView(searchInputText)
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// Only the length is checked. Ten typed digits show the error, while eleven
				// characters, dots included, go on to the request.
				if (searchInputText.getText().toString().length() != 11)
				{
					Utils.showError(Main.this, "请输入正确的手机号。");
				}else
				{
					try
					{
						json.put("Phone", searchInputText.getText().toString());
						json.put("LSH", "");
					} catch (Exception e)
					{
						e.printStackTrace();
					}
					
					getElreDorRecordFromServ();
					
					dialogInputForSearch.dismiss();
					
				}
				
				
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				dialogInputForSearch.dismiss();
			}
		}).create();
		
	}
	
	/**
	 * 向服务器提交获取快处通报案记录请求
	 */
	private void getElreDorRecordFromServ()
	{
		// Shown before the thread starts so the user cannot act while the request runs.
		progressDialog.show();
		
		new Thread()
		{
			
			@Override
			public void run()
			{
				// The blocking post runs off the UI thread. Its reply goes into a static field
				// that is set before the record list is opened.
				ServiceReturnData.RECORD_JSON = PostDataUtilForElreDor.postData("https://web.example/ModuleHandles.ashx?pn=KckpHistory", json.toString()) ;
				
				// Dismissing the dialog and starting an activity must happen on the UI thread, so
				// the follow-up is posted back through handler.
				handler.post(new Runnable()
				{
					
					@Override
					public void run()
					{
						progressDialog.dismiss();
						
						GoActivity(ElreDorRecordList.class);
						
					}
				});
				
			}
		}.start();
	}
	
	/**
	 * 页面跳转，动画效果
	 * 
	 * @param cla 跳转的具体的Activity
	 */
	private void GoActivity(Class cla)
	{
		// Used for both the report screen and the record list, with the same enter animation as
		// the other rows.
		Intent intent = new Intent(Main.this, cla);
		startActivity(intent);
		Main.this.overridePendingTransition(R.anim.enter_from_right, R.anim.stay_here);
	}

}
