/*
 * Holds process-wide state. At start it restores the saved phone number and password into the User
 * object; it lazily creates the shared HTTP client and map manager, and it runs login, logout and
 * one-key alarms. Background work runs on new threads and reports back through a main-looper
 * handler, so callbacks and tips reach the UI thread. Login goes through the shared client, so the
 * session cookie lands in its store; PostDataUtil reads that cookie for later requests, and logout
 * clears it. Alarms go either by SMS or as a posted JSON request.
 */
package com.miberen.application;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsManager;

import com.baidu.mapapi.BMapManager;
import com.miberen.model.User;
import com.miberen.util.Constants;
import com.miberen.util.GPSService;
import com.miberen.util.PostDataUtil;
import com.miberen.util.Utils;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.json.JSONObject;

/**
 * 全局应用：保存用户、登录状态、共享的HttpClient（保持会话Cookie）。
 */
public class MiberenApplication extends Application {

	/** 1：短信报警；其他：提交数据报警 */
	public static int MODE = 0;
	/** 短信报警平台号码 */
	private static final String ALARM_SMS_NO = "12110";
	/**
	 * Private action strings tie each PendingIntent to the receiver registered for that same
	 * action.
	 */
	private static final String ACTION_SMS_SENT = "ACTION_SMS_SENT";
	private static final String ACTION_SMS_DELIVERED = "ACTION_SMS_DELIVERED";

	/**
	 * Created on first use and then reused, so cookies set by a login stay with later requests
	 * made through it.
	 */
	private DefaultHttpClient httpClient;
	private BMapManager mapManager;
	/**
	 * Bound to the main looper in onCreate; the background threads below post their callbacks and
	 * tips through it.
	 */
	private Handler handler;

	public static interface ILoginCallback {
		void doAfterLoginFinished();
	}

	public static interface ISMSSendCallback {
		void doAfterSMSSended(boolean hasSended);

		void doAfterSMSDelivered(boolean hasDelivered);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		handler = new Handler(Looper.getMainLooper());
		// Restores the saved credentials. Missing keys become empty strings, so a user who never
		// saved has an empty phone number.
		SharedPreferences sp = getSharedPreferences(Constants.PREFERENCES_NAME, MODE_PRIVATE);
		User user = getCurrentUser();
		user.setPhoneNo(sp.getString(Constants.USER_PHONE_NO, ""));
		user.setPassWord(sp.getString(Constants.USER_PASSWORD, ""));
	}

	public User getCurrentUser() {
		return User.getInstance();
	}

	/**
	 * True once saveUserLoginInfo has written the key, even if the saved phone number was empty.
	 */
	public boolean hasRegisterInfo() {
		return getSharedPreferences(Constants.PREFERENCES_NAME, MODE_PRIVATE).contains(Constants.USER_PHONE_NO);
	}

	/**
	 * synchronized so concurrent first calls from background threads create only one client. The
	 * pooling connection manager lets several threads use that client at once.
	 */
	public synchronized DefaultHttpClient getDefaultHttpClient() {
		if (httpClient == null) {
			httpClient = new DefaultHttpClient(new PoolingClientConnectionManager());
		}
		return httpClient;
	}

	public synchronized BMapManager getMapManager() {
		if (mapManager == null) {
			mapManager = new BMapManager(this);
		}
		return mapManager;
	}

	public boolean isDebugMode() {
		return false;
	}

	/**
	 * Version with no callback, so nothing is reported back when the attempt ends.
	 */
	public void autoLogin() {
		autoLogin(null);
	}

	/**
	 * 有保存的账号时在后台登录，结束后在主线程回调。
	 */
	public void autoLogin(final ILoginCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				User user = getCurrentUser();
				// Logs in only when credentials were saved and a phone number is present;
				// otherwise the thread goes straight to the callback.
				if (hasRegisterInfo() && user.hasPhoneNo()) {
					String result = PostDataUtil.login(MiberenApplication.this, getDefaultHttpClient(),
							user.getLoginInfoJSON(), null);
					// Success means the reply parses to a non-empty uid. Error strings and
					// unparsable replies give null, which leaves the user inactive and sends no
					// broadcast.
					String uid = Utils.getUIDFromLoginResult(result);
					if (uid != null) {
						user.setUserId(uid);
						user.setIsActive(true);
						sendLoginSuccessBroadcast();
					}
				}
				// The callback runs whether or not login succeeded, and always on the main thread
				// through the handler.
				if (callback != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callback.doAfterLoginFinished();
						}
					});
				}
			}
		}).start();
	}

	public void logout() {
		User user = getCurrentUser();
		user.setIsActive(false);
		user.setUserId("");
		// Clearing the store removes the session cookie, so PostDataUtil stops attaching it to
		// requests.
		getDefaultHttpClient().getCookieStore().clear();
		sendBroadcast(new Intent("ACTION_LOGOUT_SUCCESS"));
	}

	/**
	 * Writes the User's current phone number and password, so call it after both are set. onCreate
	 * and hasRegisterInfo read these keys on the next start.
	 */
	public void saveUserLoginInfo() {
		User user = getCurrentUser();
		getSharedPreferences(Constants.PREFERENCES_NAME, MODE_PRIVATE).edit()
				.putString(Constants.USER_PHONE_NO, user.getPhoneNo())
				.putString(Constants.USER_PASSWORD, user.getPassWord()).commit();
	}

	public void sendLoginSuccessBroadcast() {
		sendBroadcast(new Intent("ACTION_LOGIN_SUCCESS"));
	}

	/**
	 * Coordinates come from the last fix stored by GPSService; they stay 0.0 until a first valid
	 * fix arrives.
	 */
	public void onkeyAlarmSMSMode() {
		User user = getCurrentUser();
		sendTextMessage("一键报警：" + user.getPhoneNo() + "，经度" + GPSService.GPS_JD + "，纬度" + GPSService.GPS_WD,
				ALARM_SMS_NO, null);
	}

	/**
	 * Posts the alarm off the main thread. needLogin is true, so a logged-out user gets an error
	 * string back and no request is sent.
	 */
	public void onkeyAlarmPostDataMode() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				User user = getCurrentUser();
				String result;
				try {
					JSONObject json = new JSONObject();
					json.put("userID", user.getUserId());
					json.put("phone", user.getPhoneNo());
					json.put("GPS_JD", GPSService.GPS_JD.toString());
					json.put("GPS_WD", GPSService.GPS_WD.toString());
					result = PostDataUtil.postData(MiberenApplication.this, null,
							"https://web.service.example/ModuleHandles.ashx?pn=OneButtonAlarm", json.toString(), true);
				} catch (Exception e) {
					// Exceptions here, such as a JSON error, take the same prefixed form
					// PostDataUtil uses for errors, so one check below covers both.
					result = Constants.ERROR_PREFIX + "：" + e.getMessage();
				}
				// Any reply that lacks the error prefix counts as success.
				final String msg = result.contains(Constants.ERROR_PREFIX) ? result : "报警信息已发出！";
				handler.post(new Runnable() {
					@Override
					public void run() {
						Utils.showTip(MiberenApplication.this, msg);
					}
				});
			}
		}).start();
	}

	/**
	 * 发送短信，发出和送达时提示并回调。
	 */
	public void sendTextMessage(String content, String phoneNo, final ISMSSendCallback callback) {
		// Receivers are registered before the message is sent, so no result broadcast can arrive
		// before a receiver exists. Each call adds a new pair of receivers.
		registerSMSReceiver(ACTION_SMS_SENT, Constants.SMS_SEND_OUT_SUCCESS, callback);
		registerSMSReceiver(ACTION_SMS_DELIVERED, Constants.SMS_DELIVERED, callback);
		// The system fires these broadcasts when the message is sent and when it is delivered, and
		// sets the result code that the receivers read.
		PendingIntent sent = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_SMS_SENT), PendingIntent.FLAG_IMMUTABLE);
		PendingIntent delivered = PendingIntent.getBroadcast(this, 0, new Intent(ACTION_SMS_DELIVERED),
				PendingIntent.FLAG_IMMUTABLE);
		SmsManager.getDefault().sendTextMessage(phoneNo, null, content, sent, delivered);
	}

	/** 短信发出或送达时提示并回调一次 */
	private void registerSMSReceiver(final String action, final String tip, final ISMSSendCallback callback) {
		// Each receiver unregisters itself on its first broadcast, so it handles exactly one
		// result.
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				unregisterReceiver(this);
				// Only RESULT_OK shows the tip; the callback still hears a failure, as false.
				boolean ok = getResultCode() == Activity.RESULT_OK;
				if (ok) {
					Utils.showTip(context, tip);
				}
				if (callback == null) {
					return;
				}
				// action tells which of the two results this receiver was registered for.
				if (ACTION_SMS_SENT.equals(action)) {
					callback.doAfterSMSSended(ok);
				} else {
					callback.doAfterSMSDelivered(ok);
				}
			}
		}, new IntentFilter(action));
	}

	/**
	 * Plays the default notification sound once; nothing happens if no such ringtone is found.
	 */
	public void ring() {
		Ringtone ringtone = RingtoneManager.getRingtone(this,
				RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
		if (ringtone != null) {
			ringtone.play();
		}
	}
}
