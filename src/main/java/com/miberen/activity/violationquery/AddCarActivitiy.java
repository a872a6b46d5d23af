/*
 * Collects a car's plate, engine number, VIN, type and owner details from a form, checks them, and
 * posts them as JSON to the server on a worker thread. The worker hands the reply back to the main
 * thread with handler.post. There CarHandler receives a message that carries the Car on success or
 * the server text on failure. On success the handler broadcasts ACTION_CAR_DATACHANGED, which
 * CarManagementActivity listens for to reload its list, and then finishes the screen. initialize
 * must run before doOnClick, because it creates the handler, the dialog and the field references.
 */
package com.miberen.activity.violationquery;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.model.Car;
import com.miberen.util.Constants;
import com.miberen.util.PostDataUtil;
import com.miberen.util.Utils;
import com.miberen.widget.CustomDropDownSpinner;
import com.miberen.widget.CustomTextWatcherCharNum;
import com.orm.androrm.QuerySet;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class AddCarActivitiy extends BaseActivity {

    /**
     * Message codes that handleMessage switches on; the worker thread sets one of them in what.
     */
    private static final int MSG_ADD_CAR_TO_SERVER_SUCCESSED = 1000;
    private static final int MSG_ADD_CAR_TO_SERVER_FAILED = 1001;
    private EditText edtCarNo;
    private EditText edtIC;
    private EditText edtPhone;
    private EditText edtOwnerName;
    private EditText edtCarEngineNo;
    private EditText edtCarVIN;
    private CustomDropDownSpinner spinnerCarType;
    private String[] carTypesArray;
    private CarHandler handler;
    private ProgressDialog progressDialog;
    /**
     * When true, a successful server add also stores the Car through the local ORM; it starts
     * false.
     */
    private boolean needSaveToLocal = false;
    
    /**
     * Holds the activity through a WeakReference, so this handler does not keep a closed screen
     * reachable.
     */
    private static class CarHandler extends Handler {
    	private WeakReference<AddCarActivitiy> activityRefer;
    	public CarHandler(AddCarActivitiy activity) {
    		activityRefer = new WeakReference<AddCarActivitiy>(activity);
    	}
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
    		// Broadcast, tip and finish run in that order; finish() does not return from this
    		// method, so the local-save branch below still runs.
    		case MSG_ADD_CAR_TO_SERVER_SUCCESSED:
    			Intent intent = new Intent();
                intent.setAction("ACTION_CAR_DATACHANGED");
                activityRefer.get().sendBroadcast(intent);
                Utils.showTip(activityRefer.get(), "添加成功！");
                activityRefer.get().finish();
    			if (activityRefer.get().needSaveToLocal) {
					Car car = null;
					// obj is used only if it really is a Car; anything else ends in the "异常状态"
					// tip.
					if (msg.obj instanceof Car) {
						car = (Car)msg.obj;
					}
					if (car == null) {
						Utils.showTip(activityRefer.get(), "异常状态！");
					}else {
						QuerySet<Car> carSet = Car.objects(activityRefer.get(), Car.class);
						carSet.all();
						// save returns false when the row cannot be written, and the user is then
						// warned in a long tip.
						boolean success = car.save(activityRefer.get());
						if (!success) {
							Utils.showTip(activityRefer.get(), "车辆信息无法保存到本地，需每次请求服务器!", Toast.LENGTH_LONG);
						}else {
							Utils.showTip(activityRefer.get(), "保存成功!");
							activityRefer.get().finish();
						}
					}
				}
    			break;
    		case MSG_ADD_CAR_TO_SERVER_FAILED:
    			// Fallback text, used when obj is not a String.
    			String error = "保存失败！";
    			if (msg.obj instanceof String) {
    				error = (String)msg.obj;
    			}
    			Utils.showTip(activityRefer.get(), error);
    			break;
    		default:
    			break;
    		}
    	}
    }
    
    @Override
    protected void initialize() {
        setTopTitle(R.string.add_car);
        handler = new CarHandler(this);
        progressDialog = new ProgressDialog(this);
        
        // Copies the type names into an array for the spinner; positions line up with
        // CAR_TYPE_ID_LIST, which doOnClick relies on.
        carTypesArray = new String[Constants.CAR_TYPE_NAME_LIST.size()];
        Constants.CAR_TYPE_NAME_LIST.toArray(carTypesArray);
        
        edtCarNo = (EditText) findViewById(R.id.edt_car_no_layout_add_car);
        
        edtCarEngineNo = (EditText)findViewById(R.id.edt_car_engine_num_layout_add_car);
        edtCarVIN = (EditText)findViewById(R.id.edt_car_vin_layout_add_car);
        spinnerCarType = (CustomDropDownSpinner)findViewById(R.id.custom_spinner_car_type_layout_add_car);
        spinnerCarType.setAdapter(carTypesArray);
        
        edtIC = (EditText)findViewById(R.id.edt_ic_num_layout_add_car); 
        
        edtPhone = (EditText)findViewById(R.id.edt_phone_num_layout_add_car);
        // Prefills the phone field from the logged-in user when one is stored.
        if (getAppContext().getCurrentUser().hasPhoneNo()) {
        	edtPhone.setText(getAppContext().getCurrentUser().getPhoneNo());
		}
        
        edtOwnerName = (EditText)findViewById(R.id.edt_owner_name_layout_add_car);
        
        edtCarNo.addTextChangedListener(new CustomTextWatcherCharNum(edtCarNo));
        edtIC.addTextChangedListener(new CustomTextWatcherCharNum(edtIC));
        // In debug mode every field is filled with fixed sample values, so a save can be tried
        // without typing.
        if (getAppContext().isDebugMode()) {
        	edtCarNo.setText("ceshi1");
        	edtCarVIN.setText("ceshivarVIN1");
        	edtCarEngineNo.setText("ceshiFDJH");
			edtIC.setText("371524111125256323");
			edtOwnerName.setText("测试人");
			edtPhone.setText("11100000000");
		}
        
    }

    @Override
    protected View getContentView() {
        return inflateView(R.layout.layout_add_car, null);
    }

    public void doOnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back_layout_add_car:
                finish();
                break;
            case R.id.btn_save_car_info_layout_add_car:
            	// An inactive user is sent to login and the form is not read or sent.
            	if (!getAppContext().getCurrentUser().getIsActive()) {
					gotoActivity(LoginActivity.class);
				}else {
					final String carNo = edtCarNo.getText().toString().trim();
	                final String carEngineNo = edtCarEngineNo.getText().toString().trim();
	                final String carVIN = edtCarVIN.getText().toString().trim();
	                final String carType = spinnerCarType.getSelectedString();
	                final String ownerName = edtOwnerName.getText().toString().trim();
	                // Maps the chosen name to the ID at the same index; a name not in the list
	                // (index -1) falls back to the first ID.
	                int index = Constants.CAR_TYPE_NAME_LIST.indexOf(carType);
	                final String carTypeId = (index == -1 ? Constants.CAR_TYPE_ID_LIST.get(0) : Constants.CAR_TYPE_ID_LIST.get(index)); 
	                // ic and phone are not trimmed, unlike the other fields, so spaces count
	                // toward the 11-character phone check.
	                final String ic = edtIC.getText().toString();
	                String phone = edtPhone.getText().toString();
	                // Checks run in this order and only the first failure is shown. The plate must
	                // be exactly 6 characters after trimming; the province character is sent
	                // separately as carFrameName.
	                if (carNo.equals("")) {
	                	Utils.showError(this, getResources().getString(R.string.car_no_can_not_be_null));
	                }else if (carNo.length() != 6) {
	                    Utils.showError(this, getResources().getString(R.string.car_no_not_valid));
	                }else if (carVIN.equals("")) {
	                    Utils.showError(this, getResources().getString(R.string.car_vin_not_valid));
	                }else if (carEngineNo.equals("")) {
	                    Utils.showError(this, getResources().getString(R.string.car_engine_no_not_valid));
	                }else if (ic.equals("")) {
	                    Utils.showError(this, getResources().getString(R.string.ic_not_valid));
	                }else if (phone.length() != 11) {
	                    Utils.showError(this, getResources().getString(R.string.phone_not_valid));
	                }else if (ownerName.equals("")) {
	                	Utils.showError(this, getResources().getString(R.string.input_owner_name));
	                }else {
	                	final Car car = new Car();
	                	car.setCarNo(carNo);
	            		car.setCarEngineNo(carEngineNo);
	            		car.setCarVIN(carVIN);
	            		car.setCarType(carTypeId);
	            		car.setOwnerIC(ic);
	            		car.setOwnerPhone(phone);
	            		car.setOwnerName(ownerName);
	                	// fastjson serialises the Car, and the result is parsed again into an
	                	// org.json object so that id can be dropped and userID and carFrameName
	                	// added.
	                	String carJSON = JSON.toJSONString(car);
	                    JSONObject carJsonObj = null;
	                    try {
	                    	//json字符串中，固定不传id字段; 车牌前的汉字固定为"鲁";
							carJsonObj = new JSONObject(carJSON);
							carJsonObj.remove("id");
							carJsonObj.put("userID", getAppContext().getCurrentUser().getUserId());
							carJsonObj.put("carFrameName", "鲁");
						} catch (Exception e) {
							e.printStackTrace();
							Utils.showTip(this, "错误");
							// Leaves the switch, so no dialog is shown and no request is sent.
							break;
						}
	                    // Shown on the main thread before the worker starts; it is dismissed only
	                    // in the runnable posted back below.
	                    progressDialog.show();
	                    final String value = carJsonObj.toString(); 
	                    new Thread(new Runnable() {
							
							@Override
							public void run() {
								// postData blocks this worker thread. Its not-logged-in callback
								// posts the move to login onto the main thread, because activity
								// calls must not run here.
								final String result = PostDataUtil.postData(context, new PostDataUtil.IPostDataCallback() {
									
									@Override
									public void doOnUserNotLogin() {
										handler.post(new Runnable() {
											@Override
											public void run() {
												gotoActivity(LoginActivity.class);
											}
										});
									}
								}, "https://service.example/ModuleHandles.ashx?pn=DriverReg", value, true);
								// The reply is handled on the main thread. handleMessage is called
								// directly rather than through the message queue, since this code
								// already runs on the handler's thread.
								handler.post(new Runnable() {
									
									@Override
									public void run() {
										Message message = Message.obtain(handler);
										// Success is decided only by the reply containing "成功".
										// Any other reply is shown to the user as the error text.
										if (result.contains("成功")) {
											message.obj = car;
											message.what = MSG_ADD_CAR_TO_SERVER_SUCCESSED;
										}else {
											message.obj = result;
											message.what = MSG_ADD_CAR_TO_SERVER_FAILED;
										}
										handler.handleMessage(message);
										progressDialog.dismiss();
									}
								});
							}
						}).start();
	                    
	                }
				}
                break;
            default:
                break;
        }
    }

}
