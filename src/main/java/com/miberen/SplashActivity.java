/*
 * Runs the app's home screen: a loading layout shows for three seconds, then is replaced by a
 * two-column grid of tiles built from stored MetroItem rows, filtered by a fixed name set and
 * reordered by a priority list. The same delayed task starts a heartbeat thread and a broadcast
 * receiver for login, logout and manual upgrade-check actions. Taps on tiles, the user icon and
 * the settings button arrive in doOnClick, which launches activities by class name or runs one of
 * the one-key alarm flows. As tile-layout callback it supplies and sizes an inline report menu for
 * the item with id 7. As upgrade callback it merges downloaded JSON into two detail tables or
 * swaps in a downloaded database file, with needShowTip shared so only user-requested checks
 * report "already latest".
 */
package com.miberen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miberen.activity.functional.MyLocationBDActivity;
import com.miberen.activity.settings.SettingActivity;
import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.activity.usercenter.RegisterActivity;
import com.miberen.application.MiberenApplication;
import com.miberen.dao.BSZNDetailDao;
import com.miberen.dao.DBStateInfoDao;
import com.miberen.dao.FLFGDetailDao;
import com.miberen.dao.MetroItemDao;
import com.miberen.model.MetroItem;
import com.miberen.model.User;
import com.miberen.other.MyAnimations;
import com.miberen.util.GPSService;
import com.miberen.util.PostDataUtil;
import com.miberen.util.Utils;
import com.miberen.widget.CountDownDialog;
import com.miberen.widget.IndexWebView;
import com.miberen.widget.MarqueeText;
import com.miberen.widget.MetroRelativeLayout;
import com.miberen.widget.UpgradeHandler;
import com.elredor.OnlineReport.RequestRPResultService;
import com.elredor.Utils.PostDataUtilForElreDor;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends Activity
	implements
		MetroRelativeLayout.IMetroRelativeLayoutCallback, UpgradeHandler.IUpgradeHandlerCallback {

	/**
	 * Shown on the first back press; a second press less than five seconds later finishes the
	 * activity, as handled in onKeyDown.
	 */
	private static final String TIP_EXIT_APP = "再按一次退出程序";

	/**
	 * Metro块不需要加入的列表
	 */
	private static List<String> nootNeedMetroItemNames = new ArrayList<String>();
	// 添加不需的Metro块元素
	static {
		// loadMainUI matches these names exactly against MetroItem.getName() and removes matching
		// items before layout, so such a stored item never gets a tile even if it has a class
		// name.
		nootNeedMetroItemNames.add("智能交通");
		nootNeedMetroItemNames.add("警务公开");
		nootNeedMetroItemNames.add("我的位置");
		nootNeedMetroItemNames.add("登录");
		nootNeedMetroItemNames.add("个人中心");
		nootNeedMetroItemNames.add("找民警");
		nootNeedMetroItemNames.add("投诉建议");
		nootNeedMetroItemNames.add("设置");
		nootNeedMetroItemNames.add("手机报案");
		nootNeedMetroItemNames.add("手机报警");
	}

	/**
	 * Metro块排序条件
	 */
	private static final List<String> SORT_CRITERRION = new ArrayList<String>();
	// 添加Metro元素排序条件
	static {
		// sortMetroItemList puts items named here first, in this order; all remaining items follow
		// in HashMap iteration order, which is not a fixed order.
		SORT_CRITERRION.add("办事指南");
		SORT_CRITERRION.add("一键报警");
		SORT_CRITERRION.add("民意直通");
		SORT_CRITERRION.add("交通违法查询");
		SORT_CRITERRION.add("摇一摇");
		SORT_CRITERRION.add("公交查询");
		SORT_CRITERRION.add("事故快处");
		SORT_CRITERRION.add("最新公告");
	}


	/**
	 * Sizes designed for a 480-pixel-wide (icons, buttons) or 960-pixel-high (top margin)
	 * background and scaled by the real screen size, e.g. a 64-pixel icon becomes 96 pixels on a
	 * 720-pixel-wide screen.
	 */
	private static final int WIDTH_HEIGHT_METRO_ICON = 64;
	private static final int HEIGHT_BG_MAIN_METRO = 960;
	private static final int TEXT_BOTTOM_POSITION = 90;
	private static final int WIDTH_METRO_ICON_SIZE_BACKGROUND = 480;

	/**
	 * runnable_back indexes images and newsTexts in step with count % 4, so both arrays need at
	 * least four entries.
	 */
	private int[] images = {R.drawable.news01, R.drawable.news02, R.drawable.news03, R.drawable.news04,};
	private String[] newsTexts = {

		"3月4日，市局陈立安局长与公安部法制局副局长赵伟东、北京大学法学院副院长何平做客人民网“执法规范化建设系列访谈”栏目，参加主题为“创新制度机制，加强执法管理”访谈。",
		"2月21日上午，市局局长陈立安在党委委员、指挥部主任吴建明的陪同下，带领市局户政处、出入境管理局、法制支队、信访处、经侦支队、治安支队、刑警支队、交警支队、车管所、消防支队主要负责同志到民生警务平台集中接听民生警务热线。",
		"2月18日下午，省委常委、政法委书记钱永康，省长助理、省公安厅长孙海涛，省委政法委副书记周德林，在市局局长陈立安，省公安厅副厅长郑光辉，省交警总队长冯晓峰，政委林春生，市局副局长、交警支队长杨子健等陪同下，先后到我市天桥南头路口和高速公路济南北交通安全检查服务站看望慰问一线执勤交警。",
		"今年春节期间，为确保全市人民在欢乐、喜庆、祥和、平安气氛中欢度新春佳节，济南市各级公安机关特别是巡警部门坚决按照市局党委和陈立安局长关于分时段启动“三级巡防勤务”的部署要求，放弃休息、昼夜值守，不惧严寒、顶风冒雪，从严从紧扎实做好春节各项社会面安保巡防工作，有力维护了省城治安秩序和谐稳定。", 
		};
	
	/**
	 * The receiver is registered only after the three-second delay, so hasRegisterReceiver tells
	 * onDestroy whether unregisterReceiver may be called.
	 */
	private BroadcastReceiver receiver;
	private boolean hasRegisterReceiver;

	private ImageButton ibUserIcon;
	private int screenWidth;
	private int screenHeight;
	/**
	 * 1280 divided by the screen height, e.g. 1.0 on a 1280-pixel screen or about 1.33 on 960;
	 * used to scale the news text size and title height.
	 */
	private double proportionY;

	private Intent GPSServiceIntent;
	private Handler handler;

	/**
	 * Created after the main UI loads; onDestroy interrupts it to end the heartbeat loop.
	 */
	public Thread heartThread;

	private MarqueeText marqueeText;
	private RelativeLayout composerButtonsWrapper;
	private RelativeLayout composerButtonsShowHideButton;
	private ImageView composerButtonsShowHideButtonIcon;
	private FrameLayout frameLayout;
	private int frameLayoutWidth;
	private int metroItemWidth;
	private AnimationSet animation_change_in;
	private AnimationSet animation_change_out;
	private ImageView barBackground1;
	private ImageView barBackground2;
	public Handler handler_back = new Handler();
	/**
	 * Number of rotations done by runnable_back; count % 4 selects the current picture, text and
	 * web page index.
	 */
	private int count = 0;
	/**
	 * Passed as "urlIndex" to IndexWebView when the scrolling picture is tapped; it follows count
	 * % 4.
	 */
	private int webIndex;

	private ProgressDialog oneKeyPolicePD = null;
	private JSONObject jsonGetCity;

	/**
	 * Nothing in this class sets this to true, so initTopScrollNewsUI and the picture rotation run
	 * only if this default is changed.
	 */
	private boolean needLoadNews = false;// 是否需要加载报纸滚动图片
	/**
	 * Back-press state for onKeyDown: whether a first press is pending and when it happened, in
	 * milliseconds.
	 */
	private boolean hasClickBack = false;
	private long timePreviousClickBack;

	// 是否需要显示提示信息（非用户主动要求，则不显示信息）
	private boolean needShowTip = false;

	/**
	 * Chooses in checkUpdate between the Umeng update agent and UpgradeHandler; the
	 * IUpgradeHandlerCallback methods at the end of this class are reached through UpgradeHandler,
	 * which receives this activity as its callback.
	 */
	boolean useUmengUpdate = true;
	private UpgradeHandler upgradeHandler;

	// 一键报警的方式：倒计时自动报警、拨打110，都不是时先检查所在城市再确认报警
	private boolean oneKeyAlarmModeCountDown = false;
	/**
	 * With both modes false, the "一键报警" tile takes the third branch in doOnClick: locate the city
	 * by reverse geocoding, then ask for confirmation.
	 */
	private boolean oneKeyAlarmModeCall110 = false;

	/**
	 * Toggled by the show/hide button; false means the next tap plays the in-animation and rotates
	 * the icon to -270 degrees.
	 */
	private boolean areButtonsShowing;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once and reused by the geocoding branch of doOnClick; touching outside the
		// dialog does not dismiss it.
		oneKeyPolicePD = new ProgressDialog(this);
		oneKeyPolicePD.setCanceledOnTouchOutside(false);
		// The screen size is read once here; computeMetroIconSize and metroItemWidth below depend
		// on it, so these reads must come first.
		screenWidth = this.getWindowManager().getDefaultDisplay().getWidth();
		screenHeight = this.getWindowManager().getDefaultDisplay().getHeight();

		// Initialize
		handler = new Handler();

		GPSServiceIntent = new Intent(this, GPSService.class);
		// Started here and stopped in onDestroy; its static GPS_WD and GPS_JD values are read by
		// the alarm and report code.
		startService(GPSServiceIntent);

		setContentView(R.layout.layout_splash_loading);
		// Copies phone number, IMEI and IMSI into the application's current user before any
		// network call uses them.
		initUserPartInfo();
		computeMetroIconSize();

		// 获取分辨率，用于广告词的大小动态设置适应不同屏幕
		proportionY = 1280 / ((float) screenHeight);

		// Tile side is 34% of the screen width, e.g. 1080 gives 367 pixels; frameLayoutWidth is
		// two tiles plus 10 pixels, 744 in that case.
		metroItemWidth = (int) (screenWidth * 0.34);
		frameLayoutWidth = metroItemWidth * 2 + 10;
		// 加载logo图片，显示3秒后，加载UI
		handler.postDelayed(new Runnable() {
			// loadMainUI itself posts its work to the same handler, so the tile grid is built on
			// the next message, just after the heartbeat and receiver have started.
			@Override
			public void run() {
				loadMainUI();
				// 初始化心跳线程
				initHeartThread();

				// 初始化BroadcastReceiver
				initBroadcastReceiver();

			}

		}, 3000);

	}

	private void computeMetroIconSize() {
		// ratioScale is 480 divided by the screen width; icon side = 64 / ratioScale, e.g. 720
		// pixels gives ratio 0.667 and a 96-pixel icon.
		float ratioScale = WIDTH_METRO_ICON_SIZE_BACKGROUND / (float) screenWidth;
		widthMetroIcon = (int) (WIDTH_HEIGHT_METRO_ICON / ratioScale);
	}

	private int widthMetroIcon;

	/**
	 * 初始化一个广播接收器，用于接收不同广播
	 */
	private void initBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		// Senders must use these exact action strings; the upgrade-check action is the
		// user-requested path.
		filter.addAction("ACTION_LOGIN_SUCCESS");
		filter.addAction("ACTION_LOGOUT_SUCCESS");
		filter.addAction("ACTION_CHECK_UPGRAD");

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				final String action = intent.getAction();
				// Login and logout only swap the user icon background; the upgrade action sets
				// needShowTip first so the check reports "already latest" to the user.
				if (action.equals("ACTION_LOGIN_SUCCESS")) {
					ibUserIcon.setBackgroundResource(R.drawable.user_icon_logined);
					ibUserIcon.invalidate();
				} else if (action.equals("ACTION_LOGOUT_SUCCESS")) {
					ibUserIcon.setBackgroundResource(R.drawable.user_icon_not_login);
					ibUserIcon.invalidate();
				} else if (action.equals("ACTION_CHECK_UPGRAD")){
					needShowTip = true;
					checkUpdate();
				}
			}
		};

		registerReceiver(receiver, filter);
		hasRegisterReceiver = true;
	}
	
	/**
	 * Called automatically after autoLogin with needShowTip false, and from the
	 * ACTION_CHECK_UPGRAD broadcast with needShowTip true.
	 */
	private void checkUpdate() {
		if (useUmengUpdate) {
			doUpdateUseUmeng();
		} else {
			// A new UpgradeHandler is made per check; onDestroy calls doOnDestroy only on the most
			// recent one.
			upgradeHandler = new UpgradeHandler(this, this);
			upgradeHandler.checkUpgrade();
		}
	}

	/**
	 * 初始化用户个人信息
	 */
	private void initUserPartInfo() {
		// TelephonyManager reads of line number, device ID and subscriber ID need the phone-state
		// permission.
		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		MiberenApplication appContext = (MiberenApplication) getApplication();
		User user = appContext.getCurrentUser();

		// 用户没有手机号时，设置用户手机号
		if (!user.hasPhoneNo()) {
			user.setPhoneNo(telephonyManager.getLine1Number());
		}
		user.setIMEI(telephonyManager.getDeviceId());
		user.setIMSI(telephonyManager.getSubscriberId());

	}

	/**
	 * 初始化心跳线程
	 */
	private void initHeartThread() {

		heartThread = new Thread(new Runnable() {
			// 向服务器发送心跳信息，直到线程被中断
			@Override
			public void run() {
				// Each pass posts to the heartbeat endpoint with an empty body, then sleeps 19
				// minutes (1,140,000 ms). SystemClock.sleep does not end early on interrupt, so an
				// interrupt takes effect at the next loop check.
				while (!heartThread.isInterrupted()) {
					PostDataUtil.postData(SplashActivity.this, null,
							"http://web.service.example/Heart.ashx", "",
							false
					);
					// 每19分钟发送一次心跳信息
					SystemClock.sleep(19 * 60 * 1000);
				}

			}

		});

		heartThread.start();
	}

	/**
	 * 显示主界面
	 */
	private void loadMainUI() {

		// Posted to the main-thread handler, so the database read, asset decoding and view
		// building all run on the UI thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				MetroItemDao metroItemDao = new MetroItemDao(SplashActivity.this);
				List<MetroItem> metroItems = metroItemDao.getAll();

				for (MetroItem item : metroItems) {
					try {

						// Items with no drawable path keep no drawable; an IOException on one
						// asset is logged and the remaining items are still processed.
						String fileName = item.getDrawablePath();
						if (fileName != null && !"".equals(fileName)) {
							InputStream is = getAssets().open(item.getDrawablePath());
							Drawable dr = BitmapDrawable.createFromStream(is, item.getDrawablePath());
							item.setDrawable(dr);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// 添加自定义布局
				View outWrapper = SplashActivity.this.getLayoutInflater().inflate(R.layout.layout_main_metro, null);
				LinearLayout layoutMainWrapper = (LinearLayout) outWrapper.findViewById(R.id.ll_main_content_layout_main_metro);

				// 待将它们填充到Metro块中去
				RelativeLayout currentLine = null;
				RelativeLayout rlRight = null;

				// Unwanted items are collected first and removed afterwards, because removing from
				// the list inside the for-each loop would throw ConcurrentModificationException.
				List<MetroItem> nonNeededList = new ArrayList<MetroItem>();
				// 去除不需要显示多余的Metro块。
				for (MetroItem item : metroItems) {
					if (nootNeedMetroItemNames.contains(item.getName())) {
						nonNeededList.add(item);
					}
				}
				metroItems.removeAll(nonNeededList);

				// 为使Metro块更好的显示项目先后顺序，对可能删除的节点进行排序
				sortMetroItemList(metroItems);

				// Items are paired into rows: an even index inflates a new row and fills its left
				// half, an odd index fills the right half of that row. With five items the rows
				// are (0,1), (2,3) and (4, hidden right half).
				for (int i = 0; i < metroItems.size(); i++) {

					MetroItem item = metroItems.get(i);
					ImageView ivCurrent;
					TextView tvCurrent;
					if (i % 2 == 0) {

						currentLine = (RelativeLayout) SplashActivity.this.getLayoutInflater().inflate(R.layout.layout_main_metro_one_line, null);
						layoutMainWrapper.addView(currentLine);

						RelativeLayout rlLeft = (RelativeLayout) currentLine.findViewById(R.id.rl_left_metro_item_layout_main_metro_one_line);
						rlRight = (RelativeLayout) currentLine.findViewById(R.id.rl_right_metro_item_layout_main_metro_one_line);
						rlLeft.getLayoutParams().width = metroItemWidth;
						rlLeft.getLayoutParams().height = metroItemWidth;
						rlRight.getLayoutParams().width = metroItemWidth;
						rlRight.getLayoutParams().height = metroItemWidth;

						// The tag carries the MetroItem that doOnClick, getView and
						// doAfterViewHasPlacedInMetroLayout read back to decide what the tile
						// does.
						rlLeft.setTag(item);

						// The callback is set only when the inflated layout is a
						// MetroRelativeLayout, so plain RelativeLayout tiles get no inline view.
						if (rlLeft instanceof MetroRelativeLayout) {
							((MetroRelativeLayout) rlLeft).setCallback(SplashActivity.this);
						}
						if (rlRight instanceof MetroRelativeLayout) {
							((MetroRelativeLayout) rlRight).setCallback(SplashActivity.this);
						}

						ivCurrent = (ImageView) currentLine.findViewById(R.id.iv_icon_left_layout_main_metro_one_line);
						tvCurrent = (TextView) currentLine.findViewById(R.id.tv_left_layout_main_metro_one_line);
						ivCurrent.setBackgroundDrawable(item.getDrawable());
						tvCurrent.setText(item.getName());

						// When the last item falls on an even index, the right half of its row has
						// no item and is hidden but still takes up space.
						if (i == metroItems.size() - 1) {
							rlRight.setVisibility(View.INVISIBLE);
						}
						
						setMetroIconLayoutParams(ivCurrent);

					} else {
						if (currentLine == null)
							continue;
						rlRight.setTag(item);

						tvCurrent = (TextView) currentLine.findViewById(R.id.tv_right_layout_main_metro_one_line);
						ivCurrent = (ImageView) currentLine.findViewById(R.id.iv_icon_right_layout_main_metro_one_line);
						ivCurrent.setBackgroundDrawable(item.getDrawable());
						tvCurrent.setText(item.getName());

						setMetroIconLayoutParams(ivCurrent);
					}

					// Margins scale with the tile: icon 20% from the top, text 10% from the
					// bottom, e.g. 367-pixel tiles give 73 and 36 pixels.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivCurrent.getLayoutParams();
					params.topMargin = (int) (metroItemWidth * 0.2);

					RelativeLayout.LayoutParams paramsTv = (RelativeLayout.LayoutParams) tvCurrent.getLayoutParams();
					paramsTv.bottomMargin = (int) (metroItemWidth * 0.1);

				}

				// 将ContentView替换成Metro_Layout
				SplashActivity.this.setContentView(outWrapper);
				// These lookups search the metro layout, so they must run after
				// setContentView(outWrapper); before it they would search the loading layout.
				dynamicSetMetroWrapperLayout();
				findSomeView();
				dynamicSetBtnSize();
				if (needLoadNews) {
					initTopScrollNewsUI();
				}

				// 加载完成用户界面后尝试自动登录（如果保存了用户帐号密码）
				getAppContext().autoLogin(new MiberenApplication.ILoginCallback() {

					// Once auto-login completes, an automatic update check runs with needShowTip
					// false, so a "no update" result stays silent.
					@Override
					public void doAfterLoginFinished() {
						needShowTip = false;
						checkUpdate();
					}
				});
				
			}

		});

	}

	private void doUpdateUseUmeng() {
		// 这个类是友盟API内部的
		UmengUpdateAgent.setUpdateAutoPopup(false);
		// Allows checks over mobile data; the listener replaces any set earlier, and auto popup is
		// off so this listener decides what to show.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse responseInfo) {
				// A "no update" result shows a toast only for user-requested checks; a timeout
				// shows its toast every time.
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(SplashActivity.this, responseInfo);
					break;
				case 1: // has no update
					if (needShowTip) {
						Toast.makeText(SplashActivity.this, "已经是最新版本，感谢您的使用", Toast.LENGTH_SHORT).show();
					}
					break;
				case 2: // none wifi
					UmengUpdateAgent.showUpdateDialog(SplashActivity.this, responseInfo);
					break;
				case 3: // time out
					Toast.makeText(SplashActivity.this, "连接超时，请检查网络连接重试，如有问题，请联系技术支持", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		// 启动版本更新
		UmengUpdateAgent.update(this);
	}
	
	
	/**
	 * Only icons inside a RelativeLayout are resized, to a square of widthMetroIcon; other parents
	 * keep their layout size.
	 */
	private void setMetroIconLayoutParams(ImageView metroIcon) {
		// 查看MetroIconImageView的父容器是否是RelativeLayout。
		RelativeLayout.LayoutParams layoutParams = metroIcon.getLayoutParams()instanceof RelativeLayout.LayoutParams
			? (RelativeLayout.LayoutParams) metroIcon.getLayoutParams() : null;
		
		if (layoutParams != null) {
			layoutParams.width = layoutParams.height = widthMetroIcon;
		}
	}

	/**
	 * 动态设置，根据用户分辨率，设置Metro容器的上边距
	 */
	private void dynamicSetMetroWrapperLayout() {
		LinearLayout metroWrapper = (LinearLayout) findViewById(R.id.ll_main_content_layout_main_metro);
		if (metroWrapper != null) {
			// ratioScale is 960 divided by the screen height; margin = 90 / ratioScale, e.g. a
			// 1280-pixel screen gives ratio 0.75 and a 120-pixel top margin.
			float ratioScale = HEIGHT_BG_MAIN_METRO
					/ (float) getWindowManager().getDefaultDisplay().getHeight();
			int textBottom = (int) (TEXT_BOTTOM_POSITION / ratioScale);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) metroWrapper
					.getLayoutParams();
			params.topMargin = textBottom;
		}
	}

	/**
	 * 根据分辨率动态设置用户头像等按钮的大小。
	 */
	private void dynamicSetBtnSize() {
		// Buttons are 48 pixels at 480 wide, scaled by width, e.g. 72 pixels on a 720-pixel
		// screen. The local ibUserIcon shadows the field.
		ImageButton ibUserIcon = (ImageButton) findViewById(R.id.ib_user_icon_layout_main_metro);
		ImageButton ibSetting = (ImageButton) findViewById(R.id.ib_setting_layout_main_metro);

		float ratio = WIDTH_METRO_ICON_SIZE_BACKGROUND
				/ (float) getWindowManager().getDefaultDisplay().getWidth();
		int widthBtn = (int) (48 / ratio);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ibUserIcon
				.getLayoutParams();
		params.width = widthBtn;
		params.height = widthBtn;

		RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) ibSetting
				.getLayoutParams();
		params1.width = widthBtn;
		params1.height = widthBtn;
	}


	@SuppressWarnings("unused")
	private boolean hasCheckedUpdateToday() {
		SharedPreferences sharedPreferences = this.getPreferences(Context.MODE_PRIVATE);

		String currentDate = Utils.getDateStr();
		String datePreviousCheckUpdate = sharedPreferences.getString("KEY_CHECK_UPDATE_DATE", "");
		// 如果日期相同，则不再检查更新
		if (currentDate.equals(datePreviousCheckUpdate)) {
			return true;
		} else {
			// 记录当前更新日期
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("KEY_CHECK_UPDATE_DATE", currentDate);
			editor.commit();
		}
		return false;
	}

	/**
	 * 查找该页面已有的某个View（目前只是查找UserIcon）
	 */
	private void findSomeView() {
		// Must run after the metro layout is set; the broadcast receiver uses this field to swap
		// the login icon.
		ibUserIcon = (ImageButton) findViewById(R.id.ib_user_icon_layout_main_metro);
	}

	/**
	 * 为使Metro界面较好的显示项目顺序而对节点进行排序：排序条件中的项目在前，其余项目在后。
	 * @param metroItems
	 */
	private void sortMetroItemList(List<MetroItem> metroItems) {
		// Works in place on the caller's list. Names are map keys, so if two items share a name
		// only the later one survives the rebuild. Example: [A, 办事指南, B] becomes [办事指南, then A and
		// B in map order].
		if (metroItems != null) {
			// 将对应对象一一对应
			HashMap<String, MetroItem> nameMetroItemMap = new HashMap<String, MetroItem>();
			for (MetroItem item : metroItems) {
				nameMetroItemMap.put(item.getName(), item);
			}

			List<MetroItem> itemsImportant = new ArrayList<MetroItem>();
			MetroItem itemToSort;
			for (int i = 0; i < SORT_CRITERRION.size(); i++) {
				itemToSort = nameMetroItemMap.get(SORT_CRITERRION.get(i));
				if (itemToSort != null) {
					itemsImportant.add(itemToSort);
					nameMetroItemMap.remove(itemToSort.getName());
				}

			}
			// The list is cleared and refilled rather than replaced, so the caller's reference
			// sees the new order.
			metroItems.clear();
			metroItems.addAll(itemsImportant);
			metroItems.addAll(nameMetroItemMap.values());

			itemsImportant.clear();
			nameMetroItemMap.clear();
		}

	}

	/**
	 * 初始化上方滚动广告等UI界面
	 */
	private void initTopScrollNewsUI() {
		barBackground1 = (ImageView) findViewById(R.id.scrollImageView1);
		barBackground2 = (ImageView) findViewById(R.id.scrollImageView2);
		barBackground1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, IndexWebView.class);
				Bundle bundle = new Bundle();
				bundle.putInt("urlIndex", webIndex);
				intent.putExtras(bundle);
				SplashActivity.this.startActivity(intent);
			}

		});
		barBackground1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SplashActivity.this, IndexWebView.class);
				Bundle bundle = new Bundle();
				bundle.putInt("urlIndex", webIndex);
				intent.putExtras(bundle);
				SplashActivity.this.startActivity(intent);
			}

		});
		ImageView imageview_title = (ImageView) findViewById(R.id.imageview_title);
		marqueeText = (MarqueeText) findViewById(R.id.marqueeText);
		// proportionY is cast to int before dividing: heights from 641 to 1280 give 1 and a text
		// size of 20, while 640 gives 2 and a size of 10.
		int textsize = 20 / (int) proportionY;
		marqueeText.setTextSize(textsize);

		imageview_title.getLayoutParams().height = 35 / (int) proportionY;
		frameLayout = (FrameLayout) findViewById(R.id.frameLayout);
		// The news frame is one fifth of the screen height and two tiles plus 10 pixels wide.
		frameLayout.getLayoutParams().height = getWindowManager().getDefaultDisplay().getHeight() / 5;
		frameLayout.getLayoutParams().width = frameLayoutWidth;
		// Alpha 130 of 255 makes the title background about half transparent.
		imageview_title.getBackground().setAlpha(130);
		// 1秒后开始滚动，之后每10秒更新一次
		handler_back.postDelayed(runnable_back, 1000);
		// Offsets must be set up before startAnimationsIn or startAnimationsOut runs for the
		// composer buttons.
		MyAnimations.initOffset(this);

		composerButtonsWrapper = (RelativeLayout) findViewById(R.id.composer_buttons_wrapper);
		
		composerButtonsShowHideButton = (RelativeLayout) findViewById(R.id.composer_buttons_show_hide_button);
		composerButtonsShowHideButtonIcon = (ImageView) findViewById(R.id.composer_buttons_show_hide_button_icon);
		composerButtonsShowHideButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!areButtonsShowing) {
					MyAnimations.startAnimationsIn(composerButtonsWrapper, 300);
					composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(0f, -270f, 300));
				} else {
					MyAnimations.startAnimationsOut(composerButtonsWrapper, 300);
					composerButtonsShowHideButtonIcon.startAnimation(MyAnimations.getRotateAnimation(-270f, 0f, 300));
				}

				areButtonsShowing = !areButtonsShowing;
			}
		});

		for (int i = 0; i < composerButtonsWrapper.getChildCount(); i++) {
			composerButtonsWrapper.getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		// A single 200 ms spin of the toggle button when the bar is set up.
		composerButtonsShowHideButton.startAnimation(MyAnimations.getRotateAnimation(0f, 360f, 200));

		// 将按钮的布局全屏
		composerButtonsWrapper = (RelativeLayout) findViewById(R.id.composer_buttons_wrapper);
		// The wrapper is looked up again and stretched to the full screen size.
		composerButtonsWrapper.getLayoutParams().height = getWindowManager().getDefaultDisplay().getHeight();
		composerButtonsWrapper.getLayoutParams().width = getWindowManager().getDefaultDisplay().getWidth();
		
	}

	/**
	 * Each run slides picture 1 out to the left while picture 2 slides in from the right over 2
	 * seconds; fillAfter keeps both at their end positions. Picture 1 gets images[count % 4], then
	 * count increases and picture 2, the text and webIndex take the next entry. With count 0:
	 * picture 1 = images[0], count becomes 1, picture 2 = images[1], webIndex = 1. The run then
	 * posts itself again after 10 seconds.
	 */
	public Runnable runnable_back = new Runnable() {
		public void run() {

			animation_change_in = new AnimationSet(true);
			animation_change_out = new AnimationSet(true);
			barBackground2.setVisibility(View.VISIBLE);

			TranslateAnimation ta = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			ta.setDuration(2000);
			animation_change_in.addAnimation(ta);
			animation_change_in.setFillAfter(true);

			TranslateAnimation ta1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
			ta1.setDuration(2000);
			animation_change_out.addAnimation(ta1);
			animation_change_out.setFillAfter(true);

			barBackground1.startAnimation(animation_change_in);
			barBackground2.startAnimation(animation_change_out);

			barBackground1.setImageResource(images[count % 4]);
		
			count++;
			marqueeText.setText(newsTexts[count % 4]);
			webIndex = count % 4;
			marqueeText.startFor(2);
			barBackground2.setImageResource(images[count % 4]);
			handler_back.postDelayed(runnable_back, 10000);
		}
	};

	@Override
	protected void onDestroy() {
		// stopService has no effect if that service is not running, so this runs whether or not it
		// was started.
		Intent requestRPResultService = new Intent(this, RequestRPResultService.class);
		stopService(requestRPResultService);

		// Unregistering a receiver that was never registered throws, so the flag set in
		// initBroadcastReceiver is checked first.
		if (hasRegisterReceiver) {
			unregisterReceiver(receiver);
		}
		if (GPSServiceIntent != null) {
			stopService(GPSServiceIntent);
		}

		if (heartThread != null) {
			heartThread.interrupt();
		}

		if (upgradeHandler != null) {
			upgradeHandler.doOnDestroy();
		}

		super.onDestroy();

		// 杀死当前Activity等相关的进程信息
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@SuppressLint("ShowToast")
	public void doOnClick(View view) {
		// Both tile halves share one case; the MetroItem tag decides what happens.
		switch (view.getId()) {
			case R.id.rl_left_metro_item_layout_main_metro_one_line :
			case R.id.rl_right_metro_item_layout_main_metro_one_line :

				Object object = view.getTag();

				if (object instanceof MetroItem) {
					final MetroItem item = (MetroItem) object;

					try {
						// A non-empty class name launches that activity through reflection; a name
						// with no matching class ends in the "无法启动" error below.
						String className = item.getClassName();
						if (className != null && !className.equals("")) {
							Class<?> activityCls = Class.forName(item.getClassName());
							Intent intent = new Intent();
							intent.setClass(this, activityCls);
							startActivity(intent);
							overridePendingTransition(R.anim.enter_from_right, R.anim.stay_here);
						} else {
							if (item.isNamed("一键报警")) {
								// 判断用户是否已经登录
								boolean hasLogin = getAppContext().getCurrentUser().getIsActive();
								if (!hasLogin) {
									// 判断；如果没有登录，则让用户登录
									gotoActivity(LoginActivity.class);
								} else {
									if (oneKeyAlarmModeCountDown) {
										// Counts down from 10 seconds; when it ends,
										// MiberenApplication.MODE == 1 sends the alarm by SMS, any
										// other mode posts it as data.
										CountDownDialog countDownDialog = new CountDownDialog(SplashActivity.this, R.style.dialog_no_title, 10,
												new CountDownDialog.ICountDownDialogCallback() {

													@Override
													public void doOnCancelButtonClicked() {
														Utils.showTip(SplashActivity.this, "已取消一键报警", Toast.LENGTH_SHORT);
													}

													@Override
													public void doAfterCountDownFinished(Dialog dialog) {
														Utils.showTip(SplashActivity.this, "操作成功！", Toast.LENGTH_SHORT);
														dialog.dismiss();
														if (MiberenApplication.MODE == 1) {
															getAppContext().onkeyAlarmSMSMode();
														} else {
															getAppContext().onkeyAlarmPostDataMode();
														}
													}

												});
										countDownDialog.setDescriptionLeft("将在");
										countDownDialog.setDescriptionRight("秒后，自动一键报警！");
										countDownDialog.show();
									} else if (oneKeyAlarmModeCall110) {
										Utils.showPromptDialog(this, "提示", "确认拨打110吗？", new Utils.IPromptDialogCallback() {

											@Override
											public void doOnClickOK(DialogInterface dialog) {
												// ACTION_CALL places the call at once after the OK
												// button and needs the call-phone permission.
												Intent alarmIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:110"));
												startActivity(alarmIntent);
											}

											@Override
											public void doOnClickCancel(DialogInterface dialog) {

											}

										});
									} else {
										// 先根据GPS位置确认所在城市，再提示用户确认报警
										oneKeyPolicePD.show();
										// Runs off the main thread because of the network call;
										// every UI step goes back through handler. Latitude
										// (GPS_WD) is sent first, then longitude (GPS_JD).
										new Thread() {
											public void run() {
												String urlPrefix = "http://api.map.baidu.com/geocoder?output=json&";
												String locatonPart = "location=" + GPSService.GPS_WD.toString() + "," + GPSService.GPS_JD.toString();
												String otherArg = "&key=YOUR_BAIDU_MAP_KEY";
												String geoCoderResult = PostDataUtilForElreDor.postData(urlPrefix + locatonPart + otherArg, "");
												try {
													jsonGetCity = new JSONObject(geoCoderResult);
													JSONObject addressComponent = new JSONObject(jsonGetCity.getString("result"));
													JSONObject cityJsonObject = new JSONObject(addressComponent.getString("addressComponent"));
													final String city = cityJsonObject.getString("city");
													// Confirmation is offered when the city matches the
													// fixed city name or when latitude is still exactly
													// "0.0"; any other city gets an error and no alarm.
													if (city.equals("济南市") || GPSService.GPS_WD.toString().equals("0.0")) {
														handler.post(new Runnable() {
															public void run() {
																oneKeyPolicePD.dismiss();
																Utils.showPromptDialog(SplashActivity.this, "确认一键报警？",
																		"您确定一键报警？请如实报警，谎报警情将承担法律责任！因运营网络原因可能出现延迟，如遇紧急情况，请及时拨打110或到就近派出所报警。",
																		new Utils.IPromptDialogCallback() {
																			@Override
																			public void doOnClickOK(DialogInterface dialog) {
																				if (MiberenApplication.MODE == 1) {
																					getAppContext().onkeyAlarmSMSMode();
																				} else {
																					getAppContext().onkeyAlarmPostDataMode();
																				}
																			}

																			@Override
																			public void doOnClickCancel(DialogInterface dialog) {
																				dialog.dismiss();
																			}
																		});
															}
														});
													} else {
														handler.post(new Runnable() {
															public void run() {
																oneKeyPolicePD.dismiss();
																Utils.showError(SplashActivity.this, "本功能仅适用于济南地区，如有紧急警情请拨打当地派出所！");
															}
														});
													}

												} catch (Exception e1) {
													// Any failure of the network call or of the JSON
													// path result, addressComponent, city still leads to
													// the confirmation prompt, so the alarm is not
													// blocked.
													handler.post(new Runnable() {
														public void run() {
															oneKeyPolicePD.dismiss();
															Utils.showPromptDialog(SplashActivity.this, "确认一键报警？",
																	"您确定一键报警？请如实报警，谎报警情将承担法律责任！因运营网络原因可能出现延迟，如遇紧急情况，请及时拨打110或到就近派出所报警。",
																	new Utils.IPromptDialogCallback() {
																		@Override
																		public void doOnClickOK(DialogInterface dialog) {
																			if (MiberenApplication.MODE == 1) {
																				getAppContext().onkeyAlarmSMSMode();
																			} else {
																				getAppContext().onkeyAlarmPostDataMode();
																			}
																		}

																		@Override
																		public void doOnClickCancel(DialogInterface dialog) {
																			dialog.dismiss();
																		}
																	});
														}
													});
												}
											}
										}.start();
									}
								}
							} else if (item.isNamed("公交查询")) {
								// Bus query opens the location activity with an extra telling it
								// which function to show.
								Intent intent = new Intent();
								intent.setClass(this, MyLocationBDActivity.class);
								intent.putExtra("EK_JUMP_ADDTIONAL_INFO", "ADDTIONAL_INFO_BUS_QUERY ");
								startActivity(intent);
								overridePendingTransition(R.anim.enter_from_right, R.anim.stay_here);
							} else {
								((MetroRelativeLayout) view).onClick(view);
							}

						}

					} catch (ClassNotFoundException e) {
						Utils.showError(this, "无法启动");
						e.printStackTrace();
					}
				}

				break;

			case R.id.ib_user_icon_layout_main_metro :

				// 判断用户是否已经处于激活状态。如果未激活，则跳转；如果已激活，则提示用户是否需要退出登录。
				if (!getAppContext().getCurrentUser().getIsActive()) {
					if (!getAppContext().hasRegisterInfo()) {
						gotoActivity(RegisterActivity.class);
					} else {
						gotoActivity(LoginActivity.class);
					}

				} else {
					// 提示用户是否需要退出登录。
					Utils.showPromptDialog(this, "确认退出登录？", "点击确定退出登录，点击取消返回。", new Utils.IPromptDialogCallback() {
						@Override
						public void doOnClickOK(DialogInterface dialog) {
							getAppContext().logout();
						}

						@Override
						public void doOnClickCancel(DialogInterface dialog) {
							dialog.cancel();
						}
					});
				}
				break;

			case R.id.ib_setting_layout_main_metro :

				gotoActivity(SettingActivity.class);
				break;
		}

	}

	/**
	 * Every navigation from this screen uses the same slide-in-from-right transition.
	 */
	public void gotoActivity(Class<?> cls) {
		Intent intent = new Intent();
		intent.setClass(this, cls);
		startActivity(intent);

		overridePendingTransition(R.anim.enter_from_right, R.anim.stay_here);
	}

	private MiberenApplication getAppContext() {
		return (MiberenApplication) getApplication();
	}

	@Override
	public boolean replaceWhenClick() {
		return true;
	}

	/**
	 * 手机报警菜单及其按钮
	 */
	private View mMenuView;
	private Button btn_sure, btn_call, btn_cancel;
	@Override
	public View getView(View parent) {
		View view = null;
		if (parent.getTag() instanceof MetroItem) {
			MetroItem item = (MetroItem) parent.getTag();
			switch (item.getId()) {
				case 7 :

					LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

					// 引入窗口配置文件
					mMenuView = inflater.inflate(R.layout.menu_report_police, null);
					// 获取控件
					btn_sure = (Button) mMenuView.findViewById(R.id.btn_sure);
					btn_call = (Button) mMenuView.findViewById(R.id.btn_call);
					btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);

					// 手机报案确定按钮监听事件
					View.OnTouchListener btn_sure_OnTouchListener = new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {

							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								// On release, a background thread builds JSON with user ID, phone
								// number and GPS values and posts it. Looper.prepare and loop give
								// that thread a message queue for the callback's toasts, and loop
								// keeps the thread alive afterwards.
								v.setBackgroundResource(R.drawable.rp_btn1_sel);
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								new Thread() {
									public void run() {
										String phoneNo = getPhoneNumber();
										MiberenApplication app = (MiberenApplication) getApplication();
										JSONObject content = new JSONObject();
										try {
											content.put("userID", app.getCurrentUser().getUserId());
											content.put("phone", phoneNo.toString());
											content.put("GPS_JD", GPSService.GPS_JD.toString());
											content.put("GPS_WD", GPSService.GPS_WD.toString());
										} catch (Exception e) {
											e.printStackTrace();
										}
										Looper.prepare();
										PostDataUtil.postData(SplashActivity.this, new PostDataUtil.IPostDataCallback() {

											@Override
											public void doOnUserNotLogin() {
												Utils.showError(SplashActivity.this, "用户尚未登录");
											}
										}, "https://web.service.example/ModuleHandles.ashx?pn=OneButtonAlarm", content.toString(), true);
										Looper.loop();
									}
								}.start();
								reportGoBack(v);
							}
							return false;
						}
					};

					// 手机报案拨号按钮监听事件
					View.OnTouchListener btn_call_OnTouchListener = new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								v.setBackgroundResource(R.drawable.rp_btn2_sel);
								// ACTION_DIAL only opens the dialer with 110 filled in, and it
								// fires on press, before the menu collapses on release.
								Uri uri = Uri.parse("tel:" + "110");
								Intent it = new Intent(Intent.ACTION_DIAL, uri);
								v.getContext().startActivity(it);
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								reportGoBack(v);
							}
							return false;
						}
					};

					// 手机报案取消按钮监听事件
					View.OnTouchListener btn_cancel_OnTouchListener = new View.OnTouchListener() {
						public boolean onTouch(View v, MotionEvent event) {
							if (event.getAction() == MotionEvent.ACTION_DOWN) {
								v.setBackgroundResource(R.drawable.rp_btn3_sel);
							} else if (event.getAction() == MotionEvent.ACTION_UP) {
								reportGoBack(v);
							}
							return false;
						}
					};
					
					// 为各按钮绑定事件监听器
					btn_sure.setOnTouchListener(btn_sure_OnTouchListener);
					btn_call.setOnTouchListener(btn_call_OnTouchListener);
					btn_cancel.setOnTouchListener(btn_cancel_OnTouchListener);
					view = mMenuView;
					break;
			}
		}
		return view;
	}

	public void reportGoBack(View v) {
		// Each menu button's grandparent is expected to be the tile; calling its onClick again
		// toggles the inline menu closed. Other parents are ignored.
		ViewParent viewParent = v.getParent().getParent();
		if (viewParent instanceof MetroRelativeLayout) {
			((MetroRelativeLayout) viewParent).onClick((View) viewParent);
		}
	}
	protected String getPhoneNumber() {
		MiberenApplication app = (MiberenApplication) getApplication();
		// Returns the number stored on the current user, which initUserPartInfo may have taken
		// from the SIM line number.
		return app.getCurrentUser().getPhoneNo();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void doAfterViewHasPlacedInMetroLayout(final MetroRelativeLayout parentView, View view) {
		// The inline view for the item with id 7 is stretched to the tile's current height once it
		// is placed.
		if (parentView.getTag() instanceof MetroItem) {
			MetroItem item = (MetroItem) parentView.getTag();
			switch (item.getId()) {
				case 7 ://手机报警

					view.getLayoutParams().height = parentView.getHeight();

					break;

				default :
					break;
			}
		}
	}

	// 这里接收数据更新下载成功的消息，并进行“安装”操作
	@Override
	public void doAfterGetUpdateData(String data) {
		
		// data is either a path to a downloaded file or the server's JSON text; whether such a
		// file exists decides which branch runs.
		File dataFileDownloaded = new File(data);
		// 不是已下载的数据文件时，data本身是服务器返回的JSON数据
		if (!dataFileDownloaded.exists()) {
			// 获取该数据的内容。如果该数据非法，则不进行后续操作；
			String lastUpdate;
			JSONArray bsznArray;
			JSONArray flfgArray;
			// Every field must parse: lastUpdate, and a nested object whose BSZNList and FLFGList
			// are themselves JSON strings. Any failure returns before a single row is written.
			try {
				JSONObject dataUpdateResultJsonObj = new JSONObject(data);
				// 获取最后更新时间
				lastUpdate = dataUpdateResultJsonObj.getString("lastUpdate");
				JSONObject dataPartJsonObj = new JSONObject(dataUpdateResultJsonObj.getString("KEY_CHECK_UPDATE_RESULT_DATA_NEW_DATA"));

				bsznArray = new JSONArray(dataPartJsonObj.getString("BSZNList"));
				flfgArray = new JSONArray(dataPartJsonObj.getString("FLFGList"));
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}

			BSZNDetailDao bsznDao = new BSZNDetailDao(this);
			JSONObject object;
			// 更新办事指南表信息
			for (int i = 0; i < bsznArray.length(); i++) {

				// A malformed entry is skipped; only entries whose BSZNID converts to a String are
				// stored. A missing ID inserts the row; an existing ID updates it with the key
				// removed from the values, so the key column is not rewritten.
				try {
					object = new JSONObject(bsznArray.getString(i));
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}

				ContentValues values = Utils.convertJSONObject(object);
				if (values != null) {
					Object bsznIDObj = values.get("BSZNID");
					String bsznID = bsznIDObj instanceof String
							? (String) bsznIDObj : null;
					if (bsznID != null) {

						if (bsznDao.getByID(bsznID) == null) {
							bsznDao.insert(values);
						} else {
							values.remove("BSZNID");
							bsznDao.updateByBSZNID(bsznID, values);
						}
					}
				}

			}

			// 更新法律法规表信息
			FLFGDetailDao flfgDao = new FLFGDetailDao(this);
			// Same upsert as above, keyed by FLFGID.
			for (int i = 0; i < flfgArray.length(); i++) {

				try {
					object = new JSONObject(flfgArray.getString(i));
				} catch (Exception e) {
					e.printStackTrace();
					continue;
				}

				ContentValues values = Utils.convertJSONObject(object);
				if (values != null) {
					Object FLFGIDObj = values.get("FLFGID");
					String FLFGID = FLFGIDObj instanceof String
							? (String) FLFGIDObj : null;
					if (FLFGID != null) {

						if (flfgDao.getByID(FLFGID) == null) {
							flfgDao.insert(values);
						} else {
							values.remove("FLFGID");
							flfgDao.updateByFLFGID(FLFGID, values);
						}
					}
				}
			}

			// 更新最后更新时间
			DBStateInfoDao dao = new DBStateInfoDao(this);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			// The date is checked only after both tables are written, so an invalid lastUpdate
			// shows an error and leaves the state row unchanged while the table changes stay.
			try {
				format.parse(lastUpdate);
			} catch (ParseException e) {
				e.printStackTrace();
				Utils.showError(this, "更新失败：时间格式非法！");

				return;
			}
			int count = dao.updateByName("LAST_UPDATE", lastUpdate);

			// Exactly one updated state row counts as success; zero or several rows show the error
			// asking for a manual update.
			if (count == 1) {
				Utils.showTip(SplashActivity.this, "成功完成数据更新！", Toast.LENGTH_SHORT);
				
			} else {
				Utils.showError(SplashActivity.this, "数据更新异常，请尝试手动重新更新。如还是未解决，请联系技术支持获取帮助。");

			}
		} else {

			// The file branch replaces the local database: it does nothing unless the old file
			// exists, deletes it, and renames the download into its place. The final delete then
			// removes the download only if the rename or the old-file delete did not take place.
			File oldDBFile = getDatabasePath("miberen.db");
			if (oldDBFile.exists()) {
				File dir = oldDBFile.getParentFile();
				if (dir.isDirectory()) {
					try {
						if (oldDBFile.delete()) {
							dataFileDownloaded.renameTo(oldDBFile);
						}

					} catch (Exception e) {
						Utils.showError(this, e.getMessage());

						return;
					}
					dataFileDownloaded.delete();
				}
			}

		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key's ACTION_DOWN is consumed here; other keys return false without
		// calling super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// 判断是否第一次按下“返回”键。在这里使用一个成员变量hasClickBack便于确定是否第一次按下。
			if (!hasClickBack) {
				hasClickBack = true;
				timePreviousClickBack = System.currentTimeMillis();

				Toast.makeText(this, TIP_EXIT_APP, Toast.LENGTH_SHORT).show();

			} else {

				// 如果按下间隔小于5秒，则判定为退出。否则重新记录
				long durationMillis = System.currentTimeMillis() - timePreviousClickBack;
				// Elapsed time is truncated to whole seconds, so 4999 ms counts as 4 and exits,
				// while 5000 ms counts as 5 and starts a new five-second window with another
				// toast.
				int seconds = (int) (durationMillis / 1000);
				if (seconds < 5) {
					finish();

				} else {
					hasClickBack = true;
					timePreviousClickBack = System.currentTimeMillis();

					Toast.makeText(this, TIP_EXIT_APP, Toast.LENGTH_SHORT).show();
				}

			}

			return true;

		}

		return false;
	}

	@Override
	public void doAfterCancelForceUpgrade() {
		// Declining a forced upgrade ends the whole process, so the outdated version cannot be
		// used.
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	@Override
	public void doBeforeInstallAPK() {
		// The process ends before installation so the installer can replace the running app.
		android.os.Process.killProcess(android.os.Process.myPid());

	}

	@Override
	public void doHasNonNewSoftwareVersion() {
		// The tip appears only for a user-requested check, and the flag is cleared so later
		// automatic results stay silent.
		if (needShowTip) {
			Utils.showTip(this, "已经是最新版本，感谢您的使用。");
			needShowTip = false;
		}
	}

	@Override
	public void doHasNonNewDataVersion() {
		if (needShowTip) {
			Utils.showTip(this, "数据库已是最新版本，感谢您的使用。");
			needShowTip = false;
		}
		
	}

}
