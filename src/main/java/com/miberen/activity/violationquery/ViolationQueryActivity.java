/*
 * Shows the violation-query screen as two tabs built from prepared views: a form for a car's
 * plate, type, frame and engine numbers, and a list of cars whose audit succeeded, loaded from the
 * server. A tab content factory hands back views made earlier in initTabContent, and a tab-change
 * listener swaps titles, indicator backgrounds and slide animations. Picking a list entry or
 * pressing the query button sends a violation request, and its JSON answer goes to
 * ViolationListActivity through intent extras. One Handler posts every UI update from worker
 * threads or callbacks back to its thread. The pausedJustNow flag makes onResume refresh the car
 * list after each pause.
 */
package com.miberen.activity.violationquery;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.adapter.TitleSummaryListAdapter;
import com.miberen.application.MiberenApplication;
import com.miberen.listeners.CustomTouchListener;
import com.miberen.model.Car;
import com.miberen.model.CarAuditResult;
import com.miberen.model.ViolationInfo;
import com.miberen.parser.CarAuditResultParser;
import com.miberen.parser.ViolationInfoParser;
import com.miberen.util.Constants;
import com.miberen.util.PostDataUtil;
import com.miberen.util.Utils;
import com.miberen.widget.CustomDropDownSpinner;
import com.miberen.widget.CustomTextWatcherCharNum;
import com.orm.androrm.QuerySet;

import java.util.ArrayList;
import java.util.List;

/**
 * 总界面（第1个）
 */
public class ViolationQueryActivity extends BaseActivity {

	/**
	 * Query form inputs, bound in initViolationQueryView and read only by doOnClick.
	 */
	private EditText edtCarNo;
	private CustomDropDownSpinner customSpinnerCarType;
	private EditText edtCarFrameNo;
	private EditText edtCarEngineNo;

	/**
	 * The TabHost must be set up before any TabSpec is added, which initialize does first.
	 */
	private TabHost tabHost;
	/**
	 * Holds no state of its own; it maps a tab tag to one of the two views already built.
	 */
	private TabHost.TabContentFactory tabContentFactory;
	/**
	 * Tag strings come from string resources and serve as tab ids, factory keys and listener keys,
	 * so all three must use the same values.
	 */
	private String tagViolationQuery;
	private String tagCarManagement;

	private View viewViolationQuery;
	private View viewCarManagement;

	/**
	 * Indicator views whose backgrounds the tab listener flips between pressed and normal to mark
	 * the current tab.
	 */
	private View indicatorViolationQuery;
	private View indicatorCarManagement;

	private ListView listViewCars;
	/**
	 * Adapter over locally stored Car rows; while it is null, refreshCarList reloads the server
	 * audit list instead.
	 */
	private TitleSummaryListAdapter<Car> adapterCars;
	/**
	 * Full parsed audit list, unfiltered; it stays null until a parse succeeds and is passed to
	 * CarManagementActivity as JSON.
	 */
	private List<CarAuditResult> carAuditResultList;
	/**
	 * Created in initialize, so posted runnables run on the looper of the thread that called
	 * initialize.
	 */
	private Handler handler;

	/**
	 * Shown before the audit request and dismissed once its response has been handled; touching
	 * outside it does not cancel it.
	 */
	private ProgressDialog progressDialog;

	/** 上一次是否已经暂停了? */
	private boolean pausedJustNow = false;

	/** 隐藏查询栏! */
	private boolean isHideQueryTab = true;

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_violation_query, null);
	}

	/**
	 * Order matters: carTypesArray must be filled before initTabContent, because the spinner
	 * adapter reads it, and both views must exist before the factory can return them.
	 */
	@Override
	protected void initialize() {
		setTopTitle(R.string.violation_query);
		// 首先初始化一下ProgressDialog
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);

		handler=new Handler();

		tabHost = (TabHost) findViewById(R.id.th_layout_violation_query);
		tabHost.setup();

		// 初始化车辆列表的右按钮！
		setRightButtonTextOnTopBar(getResources().getString(R.string.car_management));

		// 初始化一下车辆类型（准备spinner适配器）数据！
		carTypesArray = new String[Constants.CAR_TYPE_NAME_LIST.size()];
		// Copies the shared car type names into an array so the spinner gets a fixed snapshot of
		// them.
		Constants.CAR_TYPE_NAME_LIST.toArray(carTypesArray);

		initTabContent();
		initTabContentFactory();

		tagViolationQuery = getResources().getString(R.string.violation_query);
		TabHost.TabSpec specQuery = tabHost.newTabSpec(tagViolationQuery);
		specQuery.setContent(tabContentFactory);
		indicatorViolationQuery = inflateView(R.layout.layout_indicator_violation_query, null);
		specQuery.setIndicator(indicatorViolationQuery);
		indicatorViolationQuery.setBackgroundResource(R.drawable.bg_indicator_pressed);

		tagCarManagement = getResources().getString(R.string.car_management);
		TabHost.TabSpec specCarManagement = tabHost.newTabSpec(tagCarManagement);
		specCarManagement.setContent(tabContentFactory);
		indicatorCarManagement = inflateView(R.layout.layout_indicator_car_management, null);
		specCarManagement.setIndicator(indicatorCarManagement);

		// The listener is registered before addTab, so selection changes made while tabs are added
		// also run through it.
		initTabChangeListener();

		tabHost.addTab(specQuery);
		tabHost.addTab(specCarManagement);

		// Starts on the car tab when the local adapter already holds cars.
		if (adapterCars != null && adapterCars.getCount() > 0) {
			tabHost.setCurrentTabByTag(tagCarManagement);
		}

		// 不显示查询栏
		if (isHideQueryTab) {
			// With the flag at its initial true, the car tab is always selected at the end of
			// setup.
			tabHost.setCurrentTabByTag(tagCarManagement);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Marks that a pause happened, so the next onResume knows to refresh.
		pausedJustNow = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// 如果刚才暂停了，则刷新一下车辆列表!
		if (pausedJustNow) {
			// Refresh only after a real pause, which skips the first resume right after setup; the
			// flag is then cleared so each pause triggers one refresh.
			refreshCarList();
			pausedJustNow = false;
		}
	}

	/**
	 * Without a local adapter it fetches the audit list again; otherwise it re-reads every Car row
	 * from the ORM store and redraws.
	 */
	private void refreshCarList() {
		if (adapterCars == null) {
			reloadAuditingProgressData();
		} else {
			QuerySet<Car> carSet = Car.objects(getApplicationContext(), Car.class);
			adapterCars.updateData(carSet.toList());
			adapterCars.notifyDataSetChanged();
		}
	}

	private void initTabContent() {
		initViolationQueryView();
		initCarManagementView();
	}

	/**
	 * Swiping right on this view goes back to the query tab, but that listener is attached only
	 * when the query tab is shown.
	 */
	private void initCarManagementView() {
		viewCarManagement = inflateView(R.layout.layout_violation_query_car_management, null);
		if (!isHideQueryTab) {
			viewCarManagement.setOnTouchListener(new CustomTouchListener(new CustomTouchListener.ICustomTouchListenerCallback() {

				@Override
				public void doAfterSlideRight() {
					tabHost.setCurrentTabByTag(tagViolationQuery);
				}

				@Override
				public void doAfterSlideLeft() {
				}
			}));
		}

		listViewCars = (ListView) viewCarManagement.findViewById(R.id.lv_layout_violation_query_tab_car_management);
		// 设置分割线
		Drawable drawableDividerLine = getResources().getDrawable(R.drawable.line_hor_between);
		listViewCars.setDivider(drawableDividerLine);
		// Divider height is in pixels, so the line stays one pixel high on every screen density.
		listViewCars.setDividerHeight(1);

		// 为ListView设置上下文菜单监听器
		listViewCars.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// TODO do not show context menu to delete any items now!
				boolean needAddMenu = false;
				if (needAddMenu) {
					menu.setHeaderTitle("选择操作");
					menu.add(GROUP_ID_DEFAULT, ITEM_ID_DELETE, 0, "删除");
				}
			}

		});

		// 设置单击事件的处理：查询车辆违章信息！
		listViewCars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An entry is either a locally stored Car or a server CarAuditResult, and each
				// kind takes its own query path; any other type only shows an error.
				Object object = parent.getItemAtPosition(position);
				// 电子监察系统中的车辆信息
				if (object instanceof Car) {
					Car car = (Car) object;
					doQueryViolationInfo(car);
				}
				// 车辆审核结果
				else if (object instanceof CarAuditResult) {
					doQueryViolationInfoByAuditResult((CarAuditResult) object);
				} else {
					Utils.showError(ViolationQueryActivity.this, "无法完成查询！");
				}
			}
		});

		// 从服务器获取审核的车辆列表，添加到listView来显示
		reloadAuditingProgressData();
	}

	/**
	 * 使用警务室车辆审核得到的结果进行查询违章信息!
	 * 
	 * @param auditResult
	 */
	private void doQueryViolationInfoByAuditResult(CarAuditResult auditResult) {
		// Requires a logged-in current user, whose id goes in the request.
		String uid = getAppContext().getCurrentUser().getUserId();
		final String carNo = auditResult.getCarLicense();

		JSONObject requestJsonObj = new JSONObject();
		requestJsonObj.put("userID", uid);
		// The request carries the plate with a fixed leading character added, while the list
		// screen gets the bare license in carNo.
		requestJsonObj.put("carno", "鲁" + carNo);

		super.getDataFromServer("https://api.traffic-query.example/ModuleHandles.ashx?pn=BreakRules", requestJsonObj.toString(), true, new IGetDataCallback() {

			@Override
			public void doAfterGetData(final String result) {
				// 如果有错误信息，直接提示
				if (result.contains("错误")) {
					// The callback may run off the UI thread, so the error text is posted through
					// the handler.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Utils.showError(ViolationQueryActivity.this, result);
						}
					});
					return;
				}
				ViolationInfoParser vioInfoParser = new ViolationInfoParser();
				try {
					// The parse runs in the callback; only the screen change is posted to the UI
					// thread.
					final List<ViolationInfo> infos = vioInfoParser.parseJSON(result);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The parsed list is serialised back to JSON because intent extras
							// carry it as a string.
							String extraInfo = JSON.toJSONString(infos);

							// 跳转到违章列表界面
							Intent intent = new Intent();
							intent.setClass(ViolationQueryActivity.this, ViolationListActivity.class);
							intent.putExtra("EK_CAR_NO", carNo);
							intent.putExtra("EK_VIOLATION_LIST_JSON_STR", extraInfo);
							startActivity(intent);
							overridePendingTransition(R.anim.enter_from_right, R.anim.stay_here);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					Utils.log(e.getMessage());
					// A parse failure shows the exception message as a tip and does not open the
					// list screen.
					handler.post(new Runnable() {
						@Override
						public void run() {
							Utils.showTip(ViolationQueryActivity.this, "查询失败，" + e.getMessage());
						}
					});
					return;
				}
			}
		});
	}

	private void reloadAuditingProgressData() {

		// The blocking post runs on a new thread; the dialog, error handling and adapter setup are
		// all posted back through the handler.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// 从服务器获取数据时，需要先显示ProgressDialog
				handler.post(new Runnable() {

					@Override
					public void run() {
						progressDialog.show();
					}
				});
				// 请求参数：
				JSONObject requestJsonObj = new JSONObject();
				requestJsonObj.put("userID", getAppContext().getCurrentUser().getUserId());
				// Sent with an empty audit value alongside the user id.
				requestJsonObj.put("audit", "");

				// 准备请求车辆审核信息的REQUEST
				final String result = PostDataUtil.postData(ViolationQueryActivity.this, new PostDataUtil.IPostDataCallback() {
					@Override
					public void doOnUserNotLogin() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								gotoActivity(LoginActivity.class);
							}
						});
					}
				}, "https://api.traffic-query.example/ModuleHandles.ashx?pn=CarInfoReg", requestJsonObj.toString(), true);

				handler.post(new Runnable() {
					@Override
					public void run() {
						// 错误信息
						if (result.contains("错误")) {
							// An error reply is shown as a long tip and this screen is closed.
							Utils.showTip(ViolationQueryActivity.this, result, Toast.LENGTH_LONG);
							finish();
							return;
						}

						try {
							// 车辆审核结果集合
							final CarAuditResultParser carAuditParser = new CarAuditResultParser();
							carAuditResultList = carAuditParser.parseJSON(result);

							// 只显示审核成功的车辆
							List<CarAuditResult> carAuditResultShowList = new ArrayList<CarAuditResult>();
							// The success flag value comes from Car.AUDIT_FLAG_MAP, and only
							// entries whose flag equals it get a row.
							String hasAudited = Car.AUDIT_FLAG_MAP.get("审核成功");
							for (CarAuditResult tmp : carAuditResultList) {
								// Example: three results flagged success, pending and success
								// produce a list of two rows.
								if (tmp.getAuditFlag().equals(hasAudited)) {
									carAuditResultShowList.add(tmp);
								}
							}

							TitleSummaryListAdapter<CarAuditResult> carAuditListAdapter = new TitleSummaryListAdapter<CarAuditResult>(ViolationQueryActivity.this, carAuditResultShowList);
							// 显示车辆的顺序号！
							carAuditListAdapter.setShowSeqNo(true);

							// The observer switches layouts from adapterCars's count: a count of 1
							// shows the list and 0 shows the no-car tip.
							carAuditListAdapter.registerDataSetObserver(new DataSetObserver() {
								@Override
								public void onChanged() {
									if (adapterCars.getCount() == 1) {
										// 有车辆信息，显示列表
										adjustListViewCarsWhenHasData();
									}
									if (adapterCars.getCount() == 0) {
										// 车辆信息为空，显示提示文字
										adjustListViewCarsWhenHasNoData();
									}
								}
							});

							// 设置适配器
							listViewCars.setAdapter(carAuditListAdapter);

							// The initial layout follows the filtered count, not the full result
							// list.
							if (listViewCars.getAdapter().getCount() == 0) {
								// 车辆信息为空，显示提示文字
								adjustListViewCarsWhenHasNoData();
							} else {
								// 有车辆信息，显示列表
								adjustListViewCarsWhenHasData();
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
						// Dismissed whether or not parsing succeeded.
						progressDialog.dismiss();
						// 如果carAuditResultList的内容为空（没有添加车辆信息）
						if (carAuditResultList != null && carAuditResultList.size() == 0) {
							// 询问用户是否需要添加车辆!
							Utils.showPromptDialog(ViolationQueryActivity.this, "提示", "尚未添加任何车辆信息，是否现在添加？", new Utils.IPromptDialogCallback() {
								@Override
								public void doOnClickOK(DialogInterface dialog) {
									// 跳转到添加车辆页面
									gotoActivity(AddCarActivitiy.class);
									finish();
								}

								@Override
								public void doOnClickCancel(DialogInterface dialog) {
									dialog.dismiss();
								}
							});
						}
					}
				});
			}
		}).start();

	}

	/**
	 * This path also passes the car type, which the audit-result path does not.
	 */
	private void gotoViolationListActivity(Car car, String violationJsonStr) {
		Intent intent = new Intent();
		intent.setClass(ViolationQueryActivity.this, ViolationListActivity.class);
		intent.putExtra("EK_CAR_NO", car.getCarNo());
		intent.putExtra("EK_CAR_TYPE", car.getCarType());
		intent.putExtra("EK_VIOLATION_LIST_JSON_STR", violationJsonStr);
		ViolationQueryActivity.this.startActivity(intent);
		overridePendingTransition(R.anim.enter_from_right, R.anim.stay_here);
	}

	/**
	 * 在没有车辆信息时，调整显示某些控件: 设置"没有添加车辆信息"的文字显示。
	 * 
	 */
	private void adjustListViewCarsWhenHasNoData() {
		// Hides both the list and its tip, so only the no-car message remains.
		TextView tvTip = (TextView) viewCarManagement.findViewById(R.id.tv_tip_layout_violation_query_tab_car_management);
		tvTip.setVisibility(View.GONE);
		TextView tvTip2 = (TextView) viewCarManagement.findViewById(R.id.tv_tip_has_no_car_info_layout_violation_query_car_management);
		listViewCars.setVisibility(View.GONE);
		tvTip2.setVisibility(View.VISIBLE);
	}

	/**
	 * 有车辆信息时，调整显示某些控件: "没有添加车辆信息"的文字要隐藏。
	 * 
	 */
	private void adjustListViewCarsWhenHasData() {
		// Reverses adjustListViewCarsWhenHasNoData: the list and its tip show and the no-car
		// message hides.
		TextView tvTip = (TextView) viewCarManagement.findViewById(R.id.tv_tip_layout_violation_query_tab_car_management);
		tvTip.setVisibility(View.VISIBLE);
		listViewCars.setVisibility(View.VISIBLE);
		TextView tvTip2 = (TextView) viewCarManagement.findViewById(R.id.tv_tip_has_no_car_info_layout_violation_query_car_management);
		tvTip2.setVisibility(View.GONE);
	}

	/**
	 * Group and item ids share the value 1; only the item id is used in onContextItemSelected.
	 */
	private static final int GROUP_ID_DEFAULT = 1;
	private static final int ITEM_ID_DELETE = 1;

	/**
	 * Only the delete item is handled; it returns true only when the menu info comes from an
	 * adapter view, whatever the tag held.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean hasHandled = false;
		switch (item.getItemId()) {
		case ITEM_ID_DELETE:
			if (item.getMenuInfo() instanceof AdapterView.AdapterContextMenuInfo) {
				AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				// The Car comes from the row view's tag, not from the adapter position.
				Object obj = info.targetView.getTag();
				// 电子监察系统中保存的车辆信息！
				if (obj instanceof Car) {
					Car car = (Car) obj;
					// Deletes the Car row from local storage; on success the adapter is rebuilt
					// from all remaining rows.
					boolean success = car.delete(context);
					if (success) {
						Utils.showTip(this, "删除成功！");
						// 需要刷新列表数据！
						QuerySet<Car> carSet = Car.objects(getApplicationContext(), Car.class);
						carSet.all();
						adapterCars.updateData(carSet.toList());
						adapterCars.notifyDataSetChanged();
					} else {
						Utils.showError(this, "删除失败！");
					}
				} else {
					Utils.log("不应该不是Car类型的, 适配器中已经设置tag内容了!");
				}
				hasHandled = true;
			}
			break;
		default:
			break;
		}
		return hasHandled;
	}

	/**
	 * Filled in initialize before initViolationQueryView passes it to the spinner.
	 */
	private String[] carTypesArray;

	private void initViolationQueryView() {
		viewViolationQuery = inflateView(R.layout.layout_violation_query_query, null);

		// 设置触摸事件监听器，实现Flip效果
		viewViolationQuery.setOnTouchListener(new CustomTouchListener(new CustomTouchListener.ICustomTouchListenerCallback() {

			@Override
			public void doAfterSlideRight() {
			}

			@Override
			public void doAfterSlideLeft() {
				// Swiping left on the query form switches to the car tab.
				tabHost.setCurrentTabByTag(tagCarManagement);
			}
		}));

		// 设置车辆类型来源
		customSpinnerCarType = (CustomDropDownSpinner) viewViolationQuery.findViewById(R.id.custom_spinner_car_type_layout_violation_query_tab_query);
		customSpinnerCarType.setAdapter(carTypesArray);

		// 为车牌号、车辆识别号、发动机号控件赋值
		edtCarNo = (EditText) viewViolationQuery.findViewById(R.id.edt_car_no_layout_violation_query_tab_query);
		edtCarFrameNo = (EditText) viewViolationQuery.findViewById(R.id.edt_car_frame_no_layout_violation_query_tab_query);
		edtCarEngineNo = (EditText) viewViolationQuery.findViewById(R.id.edt_car_engine_num_layout_violation_query_tab_query);
		
		// Both identification fields get the same character watcher.
		edtCarEngineNo.addTextChangedListener(new CustomTextWatcherCharNum(edtCarEngineNo));
		edtCarFrameNo.addTextChangedListener(new CustomTextWatcherCharNum(edtCarFrameNo));
	}

	private void initTabChangeListener() {
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {

				// On the car tab the right button shows, and the title changes only when the query
				// tab is visible.
				if (tabId.equals(tagCarManagement)) {
					if (!isHideQueryTab) {
						// 设置标题和右按钮
						setTopTitle(R.string.car_management);
					}
					setRightButtonVisibleOnTopBar(View.VISIBLE);

					indicatorCarManagement.setBackgroundResource(R.drawable.bg_indicator_pressed);
					indicatorViolationQuery.setBackgroundResource(R.drawable.bg_indicator_normal);

					// Outgoing and incoming tabs animate together, so both views must already
					// exist.
					viewViolationQuery.startAnimation(AnimationUtils.loadAnimation(ViolationQueryActivity.this, R.anim.exit_from_left));
					viewCarManagement.startAnimation(AnimationUtils.loadAnimation(ViolationQueryActivity.this, R.anim.enter_from_right));

				} else if (tabId.equals(tagViolationQuery)) {
					// The query tab hides the right button and always restores the query title.
					setRightButtonVisibleOnTopBar(View.GONE);
					setTopTitle(R.string.violation_query);
					indicatorCarManagement.setBackgroundResource(R.drawable.bg_indicator_normal);
					indicatorViolationQuery.setBackgroundResource(R.drawable.bg_indicator_pressed);

					viewCarManagement.startAnimation(AnimationUtils.loadAnimation(ViolationQueryActivity.this, R.anim.exit_from_right));
					viewViolationQuery.startAnimation(AnimationUtils.loadAnimation(ViolationQueryActivity.this, R.anim.enter_from_left));
				}
			}
		});
	}

	/**
	 * Returns the view built earlier for a tag; any other tag gets null.
	 */
	private void initTabContentFactory() {
		tabContentFactory = new TabHost.TabContentFactory() {

			@Override
			public View createTabContent(String tag) {
				if (tag.equals(tagViolationQuery)) {
					return viewViolationQuery;
				} else if (tag.equals(tagCarManagement)) {
					return viewCarManagement;
				}
				return null;
			}
		};

	}

	@Override
	protected void handleRightButtonClick(View v) {
		// 跳转到车辆管理界面！
		Intent intent = new Intent();
		intent.setClass(this, CarManagementActivity.class);
		// The full audit list is attached only after a successful parse; before that the screen
		// opens with no extra.
		if (carAuditResultList != null) {
			String carAuditResultListStr = JSON.toJSONString(carAuditResultList);
			intent.putExtra("EK_AUDIT_RESULT_JSON_STR", carAuditResultListStr);
		}
		this.startActivity(intent);
		overridePendingTransition(R.anim.enter_from_right, R.anim.stay_here);
	}

	/**
	 * Checks run in order and stop at the first failure, so an empty plate is reported before a
	 * missing car type.
	 */
	public void doOnClick(View view) {
		switch (view.getId()) {
		// 查询违章信息
		case R.id.btn_query_violation_query_tab_query:
			// 先把需要查询的内容获得
			String carType = customSpinnerCarType.getSelectedString();
			// Inputs are trimmed, so a field holding only spaces counts as empty.
			String carNo = edtCarNo.getText().toString().trim();
			String carFrameNo = edtCarFrameNo.getText().toString().trim();
			String carEngineNo = edtCarEngineNo.getText().toString().trim();
			// 如果车牌号为空,提示
			if (carNo.equals("")) {
				Utils.showError(this, getResources().getString(R.string.car_no_can_not_be_null));
				break;
			}
			// 如果车牌号不合法，提示
			if (!Utils.isValidCarNum(carNo)) {
				Utils.showError(this, getResources().getString(R.string.car_no_not_valid));
				break;
			}
			// 如果用户没有选择车辆类型,提示
			if (carType.equals("")) {
				Utils.showError(this, getResources().getString(R.string.please_choose_car_type));
				break;
			}
			// 车辆识别号和发动机号，字段不能同时为空
			if (carFrameNo.equals("") && carEngineNo.equals("")) {
				Utils.showError(this, getResources().getString(R.string.frame_engine_no_must_input));
				break;
			}
			// TODO 这里可以继续检查是否需要检查车辆识别号和发动机号的格式?

			// 每个字段都已经验证无误
			Car car = new Car();
			car.setCarNo(carNo);
			car.setCarType(carType);
			car.setCarEngineNo(carEngineNo);
			car.setCarFrameNo(carFrameNo);

			// 只有当添加的车辆数目小于3时，才需要再保存
			QuerySet<Car> carSet = Car.objects(getApplicationContext(), Car.class);
			carSet.all();
			// Counts every stored Car before deciding whether to save the new one.
			final int carsCount = carSet.count();
			// Example: with 3 cars stored the new car is not saved, yet the query below still runs
			// for it.
			if (carsCount < 3) {
				car.save(getApplicationContext());
			}

			// 当用户输入完毕的时候, 进行查询操作！
			this.doQueryViolationInfo(car);
			break;
		default:
			break;
		}
	}

	/**
	 * 使用电子监察系统进行车辆违章信息的查询！
	 * 
	 * @param car
	 *            包含有需要查询的车辆信息！
	 */
	private void doQueryViolationInfo(Car car) {
		// A null car does nothing.
		if (car != null) {
			// 检查手机号是否已经认证
			final String phoneNum = getAppContext().getCurrentUser().getPhoneNo();
			// A user with a phone number on record skips the SMS verification dialog.
			if (getAppContext().getCurrentUser().hasPhoneNo()) {
				// 已经认证, 直接进行查询
				queryInBackground(car, phoneNum);

			} else {
				// 未认证，需要首先进行手机号的验证
				Utils.showMessageAuthDialog(this, "请输入验证码！", new Utils.IInputDialogCallback() {

					@Override
					public void doAfterCancelClicked(DialogInterface dialog) {
						dialog.dismiss();
					}

					@Override
					public void doSendAuthCode(String authCode, String phoneNum) {
						// 发送验证短信！
						getAppContext().sendTextMessage("验证码：" + authCode, phoneNum, new MiberenApplication.ISMSSendCallback() {

							@Override
							public void doAfterSMSSended(boolean hasSended) {
								Utils.showTip(ViolationQueryActivity.this, "验证短信已发送，请注意查收！", Toast.LENGTH_SHORT);
							}

							@Override
							public void doAfterSMSDelivered(boolean hasDelivered) {
							}
						});
					}

					@Override
					public void doAfterOKClicked(DialogInterface dialog, boolean authSuccess) {
						// The query runs only when the dialog reports that the code matched.
						if (authSuccess) {
							// 可以进行查询操作
							queryInBackground(car, phoneNum);
						} else {
							Utils.showError(ViolationQueryActivity.this, "验证不通过，无法完成查询！");
						}
					}

				});
			}
		}

	}

	/**
	 * 在后台线程查询，再在界面线程显示查询结果界面。
	 */
	private void queryInBackground(final Car car, final String phoneNum) {
		// No progress dialog is shown; the blocking request runs on its own thread, and the result
		// goes to the list screen even if it is empty.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String result = requestViolationInfoDirectly(car, phoneNum);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// 显示查询结果界面!
						gotoViolationListActivity(car, result);
					}
				});
			}
		}).start();
	}

	/**
	 * 直接向电子监察系统请求查询车辆违章信息
	 * 
	 * @param car
	 *            包含有要查询的车辆信息。
	 * @param phoneNo
	 *            手机号
	 * @return 查询返回的信息字符串，car或phoneNo为空时返回空字符串。
	 */
	private String requestViolationInfoDirectly(Car car, String phoneNo) {
		// Same endpoint as the audit-result query, but the request body comes from the car.
		String postURL = "https://api.traffic-query.example/ModuleHandles.ashx?pn=BreakRules";
		String postData;
		String result = "";

		// A missing car or phone number returns the empty string at once without any network call.
		if (car == null || phoneNo == null) {
			// 数据错误
			return result;
		}

		// The body is the car's own query JSON.
		postData = car.getQueryJSONString();

		// Blocking call, so it must not run on the UI thread; a not-logged-in reply shows an error
		// through the handler.
		result = PostDataUtil.postData(this, new PostDataUtil.IPostDataCallback() {
			@Override
			public void doOnUserNotLogin() {
				handler.post(new Runnable() {
					@Override
					public void run() {
						Utils.showError(ViolationQueryActivity.this, "尚未登录");
					}
				});
			}
		}, postURL, postData, true);
		return result;
	}
}
