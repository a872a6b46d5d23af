/*
 * Lists the current user's cars in three tabs by audit state. Audit results arrive either as JSON
 * in the starting intent or from a POST on a worker thread, and both paths end in
 * setAdapterByValue. The parsed full list is kept in carAuditResultList; each tab shows only the
 * entries whose audit flag matches filterName. A broadcast receiver for ACTION_CAR_DATACHANGED,
 * which AddCarActivitiy sends after a successful add, triggers a reload. On the failed-audit tab a
 * context menu can delete a record on the server, and the row is then removed from both the
 * adapter and the full list.
 */
package com.miberen.activity.violationquery;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.adapter.TitleSummaryListAdapter;
import com.miberen.model.Car;
import com.miberen.model.CarAuditResult;
import com.miberen.parser.CarAuditResultParser;
import com.miberen.util.PostDataUtil;
import com.miberen.util.Utils;
import com.miberen.widget.CustomTabWidget;
import com.miberen.widget.TabWidgetItem;
import com.orm.androrm.Filter;
import com.orm.androrm.QuerySet;

import java.util.ArrayList;
import java.util.List;

public class CarManagementActivity extends BaseActivity {

    /**
     * The menu title doubles as the item's identity: onContextItemSelected compares titles, not
     * IDs.
     */
    private static final String MENU_DELETE = "删除";
    private static final int GROUP_ID_DEFAULT = 1;
    private static final int ITEM_ID_DELETE = 1;
    private ListView lvCars;
    private Handler handler;
    private ProgressDialog progressDialog;
    private CustomTabWidget customTabWidget;
    /**
     * Full parsed list from the last load; it starts empty, so filtering before any data arrives
     * gives an empty list.
     */
    private List<CarAuditResult> carAuditResultList = new ArrayList<CarAuditResult>();
    private BroadcastReceiver receiver;
    /**
     * Lets onDestroy unregister only a receiver that was registered; Android throws
     * IllegalArgumentException for an unknown receiver.
     */
    private boolean hasRegisterReceiver = false;
    /**
     * Label of the active tab; it is also the key into Car.AUDIT_FLAG_MAP for filtering.
     */
    private String filterName = "审核成功";
    
    @Override
    protected void initialize() {
        setTopTitle(R.string.car_management);
        setRightButtonVisibleOnTopBar(View.VISIBLE);
        setRightButtonTextOnTopBar(getResources().getString(R.string.add_car));
        
        handler = new Handler();
        progressDialog = new ProgressDialog(this);
        
        lvCars = (ListView)findViewById(R.id.lv_car_list_layout_car_management);         
        customTabWidget = (CustomTabWidget)findViewById(R.id.tw_layout_car_management);
                
        initListViewListener();
        initCustomTabWidget();
        
        //默认显示“审核成功”的车辆;
        filterName = "审核成功";
        Bundle bundle = getIntent().getExtras();
        // With no extras or no JSON string, the list is fetched from the server instead.
        String auditResultListJSONStr = (bundle == null ? null : bundle.getString("EK_AUDIT_RESULT_JSON_STR"));
        if (auditResultListJSONStr == null) {
        	//后台操作: 重新从服务器获取最新审核进度;
        	reloadAuditingProgressData();
		}else {
			setAdapterByValue(auditResultListJSONStr);
		}
        
        initBroadcastReceiver();
        
    }
    
    private void initBroadcastReceiver() {
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reloadAuditingProgressData();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_CAR_DATACHANGED");
        registerReceiver(receiver, filter);
        hasRegisterReceiver = true;
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    	if (hasRegisterReceiver)
            unregisterReceiver(receiver);
    }
    
    /**
     * If parsing throws, the assignment is skipped and the previous list stays. It is then
     * filtered again and shown in a new adapter with sequence numbers.
     */
    private void setAdapterByValue(String jsonStr) {
		CarAuditResultParser parser = new CarAuditResultParser();
		try {
			carAuditResultList = parser.parseJSON(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<CarAuditResult> result = filterByAuditFlagName(filterName, carAuditResultList);
		TitleSummaryListAdapter<CarAuditResult> adapter = new TitleSummaryListAdapter<CarAuditResult>(this, result);
        adapter.setShowSeqNo(true);
        lvCars.setAdapter(adapter);
	}
    
    private List<CarAuditResult> filterByAuditFlagName(String filter, List<CarAuditResult> allList) {
    	// Turns the tab label into an audit flag code; if the label is not in the map, no item
    	// matches and the list shows empty.
    	String auditFlag = Car.AUDIT_FLAG_MAP.get(filter);
    	List<CarAuditResult> result = new ArrayList<CarAuditResult>();
    	for (CarAuditResult item : allList) {
			if (item.getAuditFlag().equals(auditFlag)) {
				result.add(item);
			}
		}
		return result;
	}
    
    //获取车辆信息的审核进度
    private void reloadAuditingProgressData() {
    	new Thread(new Runnable() {
			@Override
			public void run() {
				// The dialog is shown through the handler, because this code runs on the worker
				// thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						progressDialog.show();
					}
				});
				JSONObject queryJson = new JSONObject();
				queryJson.put("userID", getAppContext().getCurrentUser().getUserId());
				queryJson.put("audit", "");
				final String result = PostDataUtil.postData(CarManagementActivity.this, new PostDataUtil.IPostDataCallback() {
					
					@Override
					public void doOnUserNotLogin() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								gotoActivity(LoginActivity.class);
							}
						});
						
					}
				}, "https://service.example/ModuleHandles.ashx?pn=CarInfoReg", queryJson.toString(), true);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A reply containing "错误" is shown as a tip but still goes to
						// setAdapterByValue, where it will most likely fail to parse and leave the
						// old list.
						if (result.contains("错误")) {
							Utils.showTip(CarManagementActivity.this, result);
						}
						setAdapterByValue(result);
						progressDialog.dismiss();
					}
				});
				
			}
		}).start();
    }

    private void initListViewListener() {
        lvCars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object obj = parent.getItemAtPosition(position);
                Car car = (obj instanceof Car ? (Car)obj : null); 
            }
        });
        lvCars.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener(){

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				//审核不通过才能删除:
				boolean needAddMenu = (filterName != null && filterName.equals("审核失败"));
				if (needAddMenu) {
					menu.setHeaderTitle("选择操作");
					// Order is ITEM_ID_DELETE - 1 = 0, so Delete is the first entry.
					menu.add(GROUP_ID_DEFAULT, ITEM_ID_DELETE, ITEM_ID_DELETE - 1, MENU_DELETE);
				}
			}
        });
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        if (item.getTitle().equals(MENU_DELETE)) {
            Object itemInfo = item.getMenuInfo();
            // ListView rows give AdapterContextMenuInfo, whose position picks the long-pressed row
            // in the current adapter.
            if (itemInfo instanceof AdapterView.AdapterContextMenuInfo) {
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)itemInfo;
                Object object = lvCars.getItemAtPosition(info.position);
                if (object instanceof CarAuditResult) {
					//增加删除功能: 只能删除审核不通过的车辆信息记录;
                	CarAuditResult auditResult = (CarAuditResult)object;
                	final String carPKID = auditResult.getCarGUID();
                	// Besides the tab check at menu creation, only records whose audit flag is "2"
                	// go on to the request; others get an error.
                	if (!auditResult.getAuditFlag().equals("2")) {
						Utils.showError(this, "删除失败，只能删除审核不通过的记录！");
					}else {
						//删除后台对应carguid的车辆。成功后，update界面列表;
						JSONObject deleteJson = new JSONObject();
						deleteJson.put("CarID", carPKID);
						final String values = deleteJson.toJSONString();
						progressDialog.show();
						new Thread(new Runnable() {
							
							@Override
							public void run() {
								// This path has no login redirect; a not-logged-in reply ends as
								// "删除失败".
								final String result = PostDataUtil.postData(CarManagementActivity.this, new PostDataUtil.IPostDataCallback() {
									
									@Override
									public void doOnUserNotLogin() {
									}
								}, "https://service.example/ModuleHandles.ashx?pn=DelCarInfo", values, true);
								handler.post(new Runnable() {
									@Override
									public void run() {
										progressDialog.dismiss();
										// The row is found again by car GUID rather than by
										// info.position, so it is still found if the adapter
										// changed while the request ran.
										if (result.contains("成功")) {
											int indexToRemove = -1;
											Object itemToRemove = null;
											for (int i = 0; i < lvCars.getAdapter().getCount(); i++) {
												Object listItem = lvCars.getAdapter().getItem(i);
												if (listItem instanceof CarAuditResult) {
													if (((CarAuditResult)listItem).getCarGUID().equals(carPKID)) {
														indexToRemove = i;
														itemToRemove = listItem;
														break;
													}
												}
											}
											ListAdapter adapter = lvCars.getAdapter();
											if (adapter instanceof TitleSummaryListAdapter) {
												((TitleSummaryListAdapter)adapter).remove(indexToRemove);
											}
											if (itemToRemove != null) {
												// Also dropped from the full list, so switching tabs
												// and filtering again does not bring it back.
												carAuditResultList.remove(itemToRemove);
											}
											Utils.showTip(CarManagementActivity.this, "删除成功！");
										}else {
											Utils.showError(CarManagementActivity.this, "删除失败！");
										}
										
									}
								});
							}
						}).start();
					}
				}
            }
        } else {
            result = super.onContextItemSelected(item);
        }
        return result;
    }

    @Override
    protected View getContentView() {
        return this.inflateView(R.layout.layout_car_management, null);
    }

    @Override
    protected void handleRightButtonClick(View v) {
        // Opens the add screen; this list refreshes through the broadcast once a car is added.
        gotoActivity(AddCarActivitiy.class);
    }
    
    /**
     * Builds the three tabs. Their labels are also the keys used for AUDIT_FLAG_MAP lookups when
     * filtering.
     */
    private void initCustomTabWidget() {
    	List<TabWidgetItem> items = new ArrayList<TabWidgetItem>();
    	TabWidgetItem item = new TabWidgetItem(context);
    	item.setText("审核成功", R.style.style_tab_widget_layout_car_management);
    	items.add(item);
    	TabWidgetItem item2 = new TabWidgetItem(context);
    	item2.setText("审核失败", R.style.style_tab_widget_layout_car_management);
    	items.add(item2);
    	TabWidgetItem item3 = new TabWidgetItem(context);
    	item3.setText("尚未审核", R.style.style_tab_widget_layout_car_management);
    	items.add(item3);
    	customTabWidget.addTabWidgetItem(items);
    	customTabWidget.setListener(new CustomTabWidget.ICustomTabWidgetListener() {
			@Override
			public void doOnItemActived(TabWidgetItem item) {
				String text = item.getText();
				// The context-menu check reads filterName, so tab changes decide whether Delete is
				// offered.
				filterName = text;
				customTabWidget.setActive(text);
				
				//isCar为true时从本地sqlite数据库查询车辆，否则从CarAuditResult的list里过滤;
				boolean isCar = false;
				if (isCar) {
					Filter filterORM = new Filter();
					String type = Car.AUDIT_FLAG_MAP.get(filterName);
					filterORM.is("auditFlag", type);
					QuerySet<Car> carSet = Car.objects(CarManagementActivity.this, Car.class);
					carSet.filter(filterORM);
					List<Car> carList = carSet.toList();
					TitleSummaryListAdapter<Car> adapter = new TitleSummaryListAdapter<Car>(CarManagementActivity.this, carList);
			    	adapter.setShowSeqNo(true);
			    	lvCars.setAdapter(adapter);
				}else {//从CarAuditResult里过滤出来
					List<CarAuditResult> result = filterByAuditFlagName(filterName, carAuditResultList);
					TitleSummaryListAdapter<CarAuditResult> adapter = new TitleSummaryListAdapter<CarAuditResult>(CarManagementActivity.this, result);
			    	adapter.setShowSeqNo(true);
			    	lvCars.setAdapter(adapter);
				}
			}
		});
    	// Makes the first tab active when the screen opens, matching the default filterName.
    	customTabWidget.setActive(0);
    }
}
