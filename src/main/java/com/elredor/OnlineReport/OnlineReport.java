/*
 * Runs a five-tab accident report wizard inside one activity: the next and back buttons move an
 * index counter between 0 and 4 and switch the TabHost to match, because the tab headers
 * themselves are made unclickable. Each forward step checks the fragment on the current tab, and
 * on failure shows a tip and undoes the increment. Picture upload and basic-info upload run on
 * background threads that hand UI work back through the static handler. Dialogs built once in
 * onCreate confirm the upload, report errors and roll the index back. The last step stores the
 * collected fields and picture paths in the local database.
 */
package com.elredor.OnlineReport;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.Toast;

import com.miberen.R;
import com.miberen.util.NetUtil;
import com.miberen.util.Utils;
import com.miberen.widget.CustomTabWidget;
import com.miberen.widget.TabWidgetItem;
import com.elredor.Data.ServiceReturnData;
import com.elredor.Data.Step01Data;
import com.elredor.Data.Step02And03Data;
import com.elredor.Data.Step04Data;
import com.elredor.Utils.PostDataUtilForElreDor;
import com.elredor.Utils.UpLoadFunctions;
import com.elredor.dataBase.DBHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 快处快赔在线报案向导
 */
public class OnlineReport extends FragmentActivity
{
	/**
	 * Request codes for picking and taking pictures; onActivityResult sends these two to the
	 * Step02 fragment and every other code to Step03.
	 */
	public static final int CAMERA_CODE = 101;
	public static final int SELECTED_CODE = 100;
	private CustomTabWidget tabWidget;
	/**
	 * Titles, content ids and tags are parallel arrays indexed by tab position; onTabChanged
	 * relies on each tag being "tab" followed by one digit.
	 */
	private static final String[] INDICATOR_TITLE_ARRAY =
	{ "第一步\n拍照1", "第二步\n拍照2", "第三步\n信息", "第四步\n理赔地点", "第五步\n结束" };
	private static final int[] TAB_CONTENT_ID_ARRAY =
	{ R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tab5 };
	private static final String[] TAB_TAG_ARRAY =
	{ "tab1", "tab2", "tab3", "tab4", "tab5" };
	private TabHost tabHost;
	/**
	 * Current wizard step, kept equal to the visible tab by the next and back handlers and by the
	 * dialogs that undo a failed step.
	 */
	private int index = 0;
	private Step02 step02;
	private Step03 step03;
	private Step01 step01;
	
	/**
	 * Public static, so these can be reached through the class without an activity instance;
	 * onCreate assigns them again each time it runs.
	 */
	public static Button nextButton;
	public static Button backButton;
	private Dialog dialogWorn;
	public static Dialog dialog;
	public static Dialog dialogMessage;
	private ProgressDialog dlgBaseMessage;
	public static Toast baseMesToastSucc;
	public static Toast baseMesToastErro;
	public static  boolean isUpLoad = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning true consumes the key, so the default back handling never finishes the
		// activity on its own.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			dialogExit.show();
			// 由确认对话框决定是否退出
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// requestWindowFeature has to run before setContentView, which is why it comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_elredor_online_report);
		
		dlgBaseMessage = new ProgressDialog(this);
		dlgBaseMessage.setCanceledOnTouchOutside(false);
		baseMesToastSucc = Toast.makeText(OnlineReport.this, "基本信息上传成功。", Toast.LENGTH_SHORT);
		baseMesToastErro = Toast.makeText(OnlineReport.this, "基本信息上传失败。", Toast.LENGTH_SHORT);
		// Shown as soon as the wizard opens; choosing to call 110 starts the call and also closes
		// the wizard.
		dialogWorn = new AlertDialog.Builder(this).setTitle("系统提示").setMessage("车辆如无法移动，请立即报警。").setPositiveButton("跳过", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialogWorn.dismiss();
					}
				}).setNegativeButton("拨打110", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "110"));
						startActivity(intent);
						dialogWorn.dismiss();
						finish();
					}
				}).show();
		
		// A horizontal bar with a maximum of 4 that cannot be cancelled, so it stays open until
		// code dismisses it, as the error path below does.
		uploadDialog = new ProgressDialog(this);
		uploadDialog.setMax(4);
		uploadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		uploadDialog.setIndeterminate(false);
		uploadDialog.setTitle(" 图片上传");
		uploadDialog.setMessage("正在上传图片请稍后...");
		uploadDialog.setIcon(R.drawable.icon);
		uploadDialog.setCancelable(false);
		upPicDialog = new AlertDialog.Builder(this).setMessage("现在上传吗？").setTitle("提示").setPositiveButton("上传", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						// Without a network the step is undone: index goes back by one and tab 1
						// shows again, the same result as pressing cancel.
						if (NetUtil.hasNetwork(OnlineReport.this))
						{
							new Thread()
							{
								public void run()
								{
									// Asks the service for a serial number first and keeps the
									// reply in ServiceReturnData.BASE_MESSAGE, then uploads the
									// address and the pictures; an exception anywhere in this
									// chain ends in the upload error dialog.
									JSONObject json = new JSONObject();
									try
									{
										json.put("Processtype", "GetLSH");
										ServiceReturnData.BASE_MESSAGE = PostDataUtilForElreDor.postData("https://web.report-service.example/ModuleHandles.ashx?pn=KckpInfo", json.toString());
										UpLoadFunctions.UpAddress();
										UpLoadFunctions.UpLoadPic(handler);
										Log.i("villean", "over");
									}
									catch (Exception e)
									{
										// 上传出错时关闭进度框并提示失败
										handler.post(new Runnable()
										{
											public void run()
											{
												uploadDialog.dismiss();
												dialogUpErro.show();
											}
										});
									}
								}
							}.start();
							// These run on the UI thread right after the thread starts, without
							// waiting for it: the progress bar opens and tab 2, the information
							// step, appears while the upload continues.
							uploadDialog.show();
							backButton.setEnabled(true);
							tabHost.setCurrentTab(2);
							upPicDialog.dismiss();
						}
						else
						{
							index--;
							tabHost.setCurrentTab(1);
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						upPicDialog.dismiss();
						index--;
						tabHost.setCurrentTab(1);
					}
				}).create();
		upPicDialog.setCanceledOnTouchOutside(false);
		// The same exit confirmation serves the back key and the back button at step 0.
		dialogExit = new AlertDialog.Builder(this).setMessage("填写信息将清空，确定退出吗？").setTitle("注意").setPositiveButton("确定", new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int which)
					{
						finish();
						OnlineReport.this.overridePendingTransition(0, R.anim.exit_from_right);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener()
				{

					public void onClick(DialogInterface dialog, int which)
					{
						dialogExit.dismiss();
					}
				}).create();
		dialogExit.setCanceledOnTouchOutside(false);

		// Notice that the evidence was saved; its confirm button hides the back button and deletes
		// the cached picture files through delFile.
		dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.btn_star)
				.setTitle("提示").setMessage("证据已保存，请立即撤离现场，将车辆移至不妨碍交通的地点，完善联系方式并上传照片信息。不撤离现场的，将依法予以处罚。车辆如无法移动，请立即拨打110报警。")
				.setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						backButton.setVisibility(View.INVISIBLE);
						delFile();
					}
				}).setNegativeButton("请点击拨打110", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "110"));
						startActivity(intent);
					}
				}).create();
		dialog.setCanceledOnTouchOutside(false);
		
		dialogMessage = new AlertDialog.Builder(this).setIcon(android.R.drawable.btn_star)
		.setTitle("提示").setMessage("上传成功，请等待公安机关交通管理部门审核，审核结果可以在“审核结果查询”中查看，该过程可能需要几分钟，请耐心等待。")
		.setPositiveButton("确定", new DialogInterface.OnClickListener()
		{
			
			public void onClick(DialogInterface dialog, int which)
			{
				dialogMessage.dismiss();
			}
		}).setNegativeButton("请点击拨打110", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "110"));
						startActivity(intent);
					}
				}).create();
		dialogMessage.setCanceledOnTouchOutside(false);
		// Both upload error dialogs re-enable back, reset the next label and undo one step; this
		// one, for pictures, returns to tab 1, while the basic-info one returns to tab 2.
		dialogUpErro = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_menu_delete)
				.setMessage("上传失败，请检查网络后再次尝试！").setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialogUpErro.dismiss();
						backButton.setEnabled(true);
						tabHost.setCurrentTab(1);
						nextButton.setText("下一步");
						index--;
					}
				}).create();
		dialogUpErroBaseMes = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_menu_delete)
				.setMessage("上传失败，请检查网络后再次尝试！").setPositiveButton("确定", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialogUpErroBaseMes.dismiss();
						backButton.setEnabled(true);
						tabHost.setCurrentTab(2);
						nextButton.setText("下一步");
						index--;
					}
				}).create();
		dialogUpErroBaseMes.setCanceledOnTouchOutside(false);
		dialogUpErro.setCanceledOnTouchOutside(false);
		
		backButton = (Button) this.findViewById(R.id.backButton);
		nextButton = (Button) this.findViewById(R.id.nextButton);
		backButton.setOnClickListener(new backBtnClick());
		nextButton.setOnClickListener(new nextBtnClick());

		// 实例化TabHost
		tabHost = (TabHost) findViewById(android.R.id.tabhost);

		// 初始化tabHost
		tabHost.setup();

		LayoutInflater inflater = LayoutInflater.from(this);

		// CustomTabWidget标签角标列表
		List<TabWidgetItem> items = new ArrayList<TabWidgetItem>();
		for (int i = 0; i < INDICATOR_TITLE_ARRAY.length; i++)
		{
			TabHost.TabSpec spec = tabHost.newTabSpec(TAB_TAG_ARRAY[i]);

			TabWidgetItem item = (TabWidgetItem) inflater.inflate(R.layout.elredor_layout_tab_widget_item, null);
			item.setText(INDICATOR_TITLE_ARRAY[i], R.style.style_text_tab_widget_layout_rapid_pay_online_report);

			spec.setIndicator(TAB_TAG_ARRAY[i]);
			spec.setContent(TAB_CONTENT_ID_ARRAY[i]);

			item.setName(TAB_TAG_ARRAY[i]);
			items.add(item);

			tabHost.addTab(spec);
		}
		tabWidget = (CustomTabWidget) findViewById(R.id.tabwidget_layout_online_report);
		tabWidget.addTabWidgetItem(items);
		tabWidget.setActive(0);

		// Fragment classes do not follow tab order: tab1 holds Step02, tab2 holds Step03 and tab3
		// holds Step01.
		step02 = (Step02) getSupportFragmentManager().findFragmentById(R.id.tab1);
		step03 = (Step03) getSupportFragmentManager().findFragmentById(R.id.tab2);
		step01 = (Step01) getSupportFragmentManager().findFragmentById(R.id.tab3);

		for (int i = 0; i < 5; i++)
		{
			// 禁用标签的点击事件
			tabHost.getTabWidget().getChildAt(i).setClickable(false);
		}

		tabHost.setOnTabChangedListener(new OnTabChangeListener()
		{
			@Override
			public void onTabChanged(String tabTag)
			{
				tabWidget.setActive(tabTag);
				// Takes the digit after "tab", so the tag "tab3" gives 3.
				String tabDigit = tabTag.substring(3, 4);
				int tabNumber = Integer.parseInt(tabDigit);
				switch (tabNumber)
				{
					case 1:
						break;
					
					default:
						break;
				}
			}
		});

	}

	/**
	 * Only the two listed view ids are passed on to Step02; clicks from any other view are
	 * ignored.
	 */
	public void doOnClick(View v)
	{
		if (v.getId() == R.id.bt6 || v.getId() == R.id.btn_choose_file_layout_online_report)
		{
			step02.doOnClick(v);
		}
	}

	/**
	 * pic1 and pic2 belong to Step02; every other image view is handed to Step03.
	 */
	public void ImageOnClick(View v)
	{
		if (v.getId() == R.id.pic1 || v.getId() == R.id.pic2)
		{
			step02.ImageOnClick(v);
		}
		else
		{
			step03.ImageOnClickStep03(v);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == SELECTED_CODE || requestCode == CAMERA_CODE)
		{
			step02.handleOnActivityResult(requestCode, resultCode, data);
		}
		else
		{
			step03.handleOnActivityResult(requestCode, resultCode, data);
		}
	}

	private class backBtnClick implements OnClickListener
	{

		/**
		 * At step 0 nothing is decremented and the exit dialog opens; otherwise index drops by one
		 * and the matching tab is shown. Example: back from the final page (index 4) gives index
		 * 3, shows tab 3 and hides the back button again.
		 */
		public void onClick(View v)
		{
			if (index > 0)
				index--;
			else
				dialogExit.show();
			nextButton.setVisibility(View.VISIBLE);
			nextButton.setText("下一步");
			switch (index)
			{
				case 0:
					tabHost.setCurrentTab(0);
					backButton.setText("返回");

					break;
				case 1:
					tabHost.setCurrentTab(1);
					break;
				case 2:
					tabHost.setCurrentTab(2);
					break;
				case 3:
					nextButton.setText("下一步");
					tabHost.setCurrentTab(3);
					backButton.setVisibility(View.INVISIBLE);
					break;
			}
		}
	}

	private Dialog dialogExit;
	private Dialog upPicDialog;
	public static ProgressDialog uploadDialog;
	/**
	 * Created when the class initializes and shared by the worker threads, which post their UI
	 * updates through it.
	 */
	public static Handler handler = new Handler();
	public static Dialog dialogUpErro;
	public static Dialog dialogUpErroBaseMes;

	private class nextBtnClick implements OnClickListener
	{

		public void onClick(View v)
		{
			// The index is raised before the checks; every case that fails its check lowers it
			// again, so it stays on the step the user is still on.
			if (index <= 3)
				index++;
			switch (index)
			{
				case 1:
					// Step 1 needs both Step02 pictures and a chosen place, meaning the address
					// text must differ from the default string resource.
					step02.SavePic();
					if (Step02And03Data.STEP02_PICTURE01 != null && Step02And03Data.STEP02_PICTURE02 != null)
					{
						if(Step02.addressSpinner.getText().toString().trim().equals(getResources().getString(R.string.address_default)))
						{
							Utils.showTip(OnlineReport.this, "请选择事发地点！");
							index--;
						}
						else
						{
							tabHost.setCurrentTab(1);
							backButton.setText("上一步");
						}
					}
					else
					{
						Utils.showError(OnlineReport.this, "请完成拍摄。");
						index--;
					}
					break;
				case 2:
					// Step 2 needs only the first Step03 picture, since the second is optional; on
					// success the upload prompt decides whether the wizard stays on tab 2.
					step03.SavePic();
					if (Step02And03Data.STEP03_PICTURE01 != null)
					{
						tabHost.setCurrentTab(2);
						upPicDialog.show();
					}
					else
					{
						Utils.showError(OnlineReport.this, "请完成拍摄。");
						index--;
					}
					break;
				case 3:
					// Basic info is uploaded in the background while the wizard moves to tab 3 at
					// once; the progress dialog closes only after UpString returns.
					if (step01.validateAndSave())
					{
						dlgBaseMessage.show();
						new Thread()
						{
							public void run()
							{
								UpLoadFunctions.UpString(handler);
								handler.post(new Runnable()
								{
									
									@Override
									public void run()
									{
										dlgBaseMessage.dismiss();
									}
								});
							}
						}.start();
						tabHost.setCurrentTab(3);
					}
					else
						index--;
					break;
				case 4:
					// Final step: hides next, shows back again and writes the form fields, the
					// voice entry and all four picture paths as one row through insertTb1.
					nextButton.setVisibility(View.INVISIBLE);
					tabHost.setCurrentTab(4);
					backButton.setVisibility(View.VISIBLE);
					DBHelper dbHelper = DBHelper.getInstance(getApplicationContext());			
					ContentValues values = new ContentValues();
					values.put("addr", Step01Data.ADDRESS);
					values.put("phone", Step01Data.PHONE_NUMBER);
					values.put("car", Step01Data.CAR_NUMBER);
					values.put("otherCar", Step01Data.CAR_NUMBER2);
					values.put("radio", Step04Data.VOICE);
					values.put("pic101", Step02And03Data.STEP02_PICTURE01);
					values.put("pic102",Step02And03Data.STEP02_PICTURE02);
					values.put("pic201", Step02And03Data.STEP03_PICTURE01);
					values.put("pic202" ,Step02And03Data.STEP03_PICTURE02);
					dbHelper.insertTb1(values);
					break;
			}
		}

	}

	/**
	 * Returns false only when an exception is thrown, for example when one of the first three
	 * paths is null and the File constructor throws NullPointerException; the result of each
	 * delete call is not checked, so a file left on disk still gives true.
	 */
	public boolean delFile()
	{
		boolean deleted = true;
		try
		{
			File file = new File(Step02And03Data.STEP02_PICTURE01);
			file.delete();
			file = new File(Step02And03Data.STEP02_PICTURE02);
			file.delete();
			file = new File(Step02And03Data.STEP03_PICTURE01);
			file.delete();
			// The second Step03 picture is optional, so its path is checked for null before use.
			if (Step02And03Data.STEP03_PICTURE02 != null)
			{
				file = new File(Step02And03Data.STEP03_PICTURE02);
				file.delete();
			}
		}
		catch (Exception e)
		{
			Utils.showError(this, "本地缓存删除失败。");
			deleted = false;

		}
		return deleted;
	}
}
