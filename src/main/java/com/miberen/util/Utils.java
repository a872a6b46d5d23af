/*
 * Shared static helpers: toasts that can be raised from any thread, confirm and SMS-code dialogs
 * that report through callback interfaces, date strings, JSON-to-ContentValues conversion, login
 * reply parsing, input checks, and download file naming. Methods that show UI need a Context able
 * to show it. Dialog callbacks run on the main thread when a button is clicked.
 */
package com.miberen.util;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import org.json.JSONObject;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Random;

/**
 * 公用静态方法
 */
public final class Utils {
	private static final String TAG = "miberen";
	/**
	 * Titles longer than this are cut to this many characters plus an ellipsis.
	 */
	private static final int SHORT_TITLE_LENGTH = 10;

	public interface IPromptDialogCallback {
		void doOnClickOK(DialogInterface dialog);

		void doOnClickCancel(DialogInterface dialog);
	}

	public interface IInstallAPKCallback {
		void doAfterShowSelectProgramDialog();
	}

	public interface IInputDialogCallback {
		void doAfterCancelClicked(DialogInterface dialog);

		void doSendAuthCode(String authCode, String phoneNum);

		void doAfterOKClicked(DialogInterface dialog, boolean authSuccess);
	}

	private Utils() {
	}

	/**
	 * showError and showTip differ only in name: both show a toast, short unless a duration is
	 * given.
	 */
	public static void showError(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showError(Context context, String msg, int duration) {
		showToast(context, msg, duration);
	}

	public static void showTip(Context context, String msg) {
		showToast(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showTip(Context context, String msg, int duration) {
		showToast(context, msg, duration);
	}

	/** 任何线程都可调用，提示总在主线程显示 */
	private static void showToast(final Context context, final String msg, final int duration) {
		// On the main thread the toast shows at once. From any other thread it is posted, so it
		// appears later and the caller does not wait for it.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, msg, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, duration).show();
				}
			});
		}
	}

	/**
	 * callback must be non-null, since each button calls it with the dialog. Both buttons also
	 * close the dialog, as AlertDialog buttons do.
	 */
	public static void showPromptDialog(Context context, String title, String message,
			final IPromptDialogCallback callback) {
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.doOnClickOK(dialog);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.doOnClickCancel(dialog);
					}
				}).show();
	}

	/**
	 * 手机号验证对话框：发送随机验证码，确定时比较输入的验证码。
	 */
	public static void showMessageAuthDialog(Context context, String title, final IInputDialogCallback callback) {
		// A one-element array lets the anonymous listeners share and replace the code, since a
		// captured local variable must be final.
		final String[] authCode = new String[1];
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText edtPhone = new EditText(context);
		edtPhone.setHint("手机号");
		edtPhone.setInputType(InputType.TYPE_CLASS_PHONE);
		final EditText edtCode = new EditText(context);
		edtCode.setHint("验证码");
		edtCode.setInputType(InputType.TYPE_CLASS_NUMBER);
		Button btnSend = new Button(context);
		btnSend.setText("发送验证码");
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Six digits, from 100000 to 999999. Each press creates a new code that replaces
				// the previous one, so only the latest code is accepted.
				authCode[0] = String.valueOf(100000 + new Random().nextInt(900000));
				// The dialog only hands over the code and the phone number; sending the message is
				// left to the callback.
				callback.doSendAuthCode(authCode[0], edtPhone.getText().toString().trim());
			}
		});
		layout.addView(edtPhone);
		layout.addView(btnSend);
		layout.addView(edtCode);
		new AlertDialog.Builder(context).setTitle(title).setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Reports failure when no code has been sent yet. The typed code is
						// trimmed before the comparison.
						callback.doAfterOKClicked(dialog, authCode[0] != null
								&& authCode[0].equals(edtCode.getText().toString().trim()));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callback.doAfterCancelClicked(dialog);
					}
				}).show();
	}

	public static void log(String msg) {
		// String.valueOf turns a null message into the text "null" before logging.
		Log.i(TAG, String.valueOf(msg));
	}

	public static void logThreadID(String msg) {
		Log.i(TAG, msg + Thread.currentThread().getId());
	}

	public static String getDateStr() {
		// Builds a new SimpleDateFormat on each call, because that class is not thread-safe. The
		// result is year-month-day joined by dashes.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 可作文件名的日期时间 */
	public static String getDateTimeStr() {
		// Digits only, from year down to seconds, so the names also sort in time order.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}

	/**
	 * Copies every key into ContentValues. Integer, Long and Double keep their types, and JSON
	 * null becomes a null value. Booleans, nested objects and arrays are stored as their text, so
	 * true becomes "true". The method returns null if reading any key fails.
	 */
	public static ContentValues convertJSONObject(JSONObject object) {
		try {
			ContentValues values = new ContentValues();
			Iterator<?> keys = object.keys();
			while (keys.hasNext()) {
				String key = (String) keys.next();
				Object value = object.get(key);
				if (value == JSONObject.NULL) {
					values.putNull(key);
				} else if (value instanceof Integer) {
					values.put(key, (Integer) value);
				} else if (value instanceof Long) {
					values.put(key, (Long) value);
				} else if (value instanceof Double) {
					values.put(key, (Double) value);
				} else {
					values.put(key, value.toString());
				}
			}
			return values;
		} catch (Exception e) {
			return null;
		}
	}

	/** 登录返回 {"uid":"..."}，失败返回 null */
	public static String getUIDFromLoginResult(String loginResult) {
		// A reply that is not JSON, such as a prefixed error string, or one without a uid key,
		// ends in the catch; an empty uid also gives null.
		try {
			String uid = new JSONObject(loginResult).getString("uid");
			return uid.length() > 0 ? uid : null;
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isOnlyContainsCharAndNum(String str) {
		// The * lets an empty string pass; a null string throws.
		return str.matches("[A-Za-z0-9]*");
	}

	public static boolean isChinese(char c) {
		// True only for Han-script characters such as 中; Chinese punctuation such as ， is not Han
		// script, so it returns false.
		return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
	}

	/** 不含省份简称的6位车牌号 */
	public static boolean isValidCarNum(String carNo) {
		// Exactly six ASCII letters or digits, in either case; null gives false.
		return carNo != null && carNo.matches("[A-Za-z0-9]{6}");
	}

	public static String getShortTitleFor(String title) {
		// A 12-character title becomes its first 10 characters plus …; titles of 10 characters or
		// fewer, and null, come back unchanged.
		if (title == null || title.length() <= SHORT_TITLE_LENGTH) {
			return title;
		}
		return title.substring(0, SHORT_TITLE_LENGTH) + "…";
	}

	public static boolean networkIsAvaiable(Context context) {
		return NetUtil.hasNetwork(context);
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity. callback must
	 * be non-null, and it runs right after the installer screen is launched, not after
	 * installation.
	 */
	public static void installAPK(Context context, String apkPath, IInstallAPKCallback callback) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		callback.doAfterShowSelectProgramDialog();
	}

	public static String getFileName(HttpURLConnection conn) {
		String disposition = conn.getHeaderField("Content-Disposition");
		// Takes everything after filename= and strips the quotes; for example, attachment;
		// filename="a.apk" gives a.apk.
		if (disposition != null && disposition.contains("filename=")) {
			return disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "");
		}
		// Otherwise the last segment of the URL path is used; a path ending in / gives null.
		String path = conn.getURL().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		return name.length() > 0 ? name : null;
	}

	public static long getFileLength(HttpURLConnection conn) {
		// Returns -1 when the server sends no Content-Length or the length does not fit in an int.
		return conn.getContentLength();
	}
}
