/*
 * Checks for a newer app build and for newer local data, then offers, downloads and hands over
 * each update. handleMessage works as a message-driven state machine: each message code does one
 * step and then sends the next code to itself. A worker thread posts the version code or the
 * last-update time to the server, or builds a canned reply in debug mode, and passes the JSON
 * reply on as an analyze message. Analysis then shows an error, shows a confirmation dialog, or
 * reports through the callback that there is nothing new. Confirmed downloads run in DownloadTask,
 * with progress in ongoing notifications whose cancel buttons broadcast to the receiver registered
 * in the constructor. The download steps read fields set during analysis, so analysis must run
 * first, and doOnDestroy must be called to cancel downloads and unregister the receiver.
 */
package com.miberen.widget;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSONArray;
import com.miberen.R;
import com.miberen.application.MiberenApplication;
import com.miberen.dao.DBStateInfoDao;
import com.miberen.util.PostDataUtil;
import com.miberen.util.Utils;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * Created through the no-argument Handler constructor, so it is bound to the looper of the thread
 * that builds it, and every post() below runs on that thread.
 */
public class UpgradeHandler extends Handler {
	/**
	 * Reply keys and flag values are compared as strings with equals: "1" means new, "0" means
	 * none, and "-1" means the installed version is not supported.
	 */
	private static final String KEY_IS_FORCE_UPDATE_SOFT_VERSION = "Isenforce";
	private static final String IS_FORCE_UPDATE_SOFT_VERSION = "1";
	private static final String IS_NOT_FORCE_UPDATE_SOFT_VERSION = "0";
	private static final String ACTION_CANCEL_DOWNLOADING_NEW_SOFTWARE = "ACTION_CANCEL_DOWNLOADING_NEW_SOFTWARE";
	private static final String ACTION_CANCEL_DOWNLOADING_NEW_DATA = "ACTION_CANCEL_DOWNLOADING_NEW_DATA";
	private static final String HAS_NEW_DATA = "1";
	private static final String HAS_NO_NEW_DATA = "0";
	public static final String KEY_CHECK_UPDATE_RESULT_DATA_NEW_DATA = "KEY_CHECK_UPDATE_RESULT_DATA_NEW_DATA";
	private static final String HAS_NEW_SOFT_VERSION = "1";
	private static final String HAS_NO_NEW_SOFT_VERSION = "0";
	private static final String VERSION_NOT_SUPPORTED = "-1";
	/**
	 * Each cancel PendingIntent gets its own request code and action, so building one with
	 * FLAG_UPDATE_CURRENT does not replace the other.
	 */
	private static final int REQUEST_CODE_ACTION_CANCEL_DOWNLOADING_NEW_SOFTWARE = 1001;
	private static final int REQUEST_CODE_ACTION_CANCEL_DOWNLOADING_NEW_DATA = 1000;
	/**
	 * Fixed notification ids let progress updates replace the same notification and let cancel()
	 * remove it.
	 */
	private static final int ID_NOTIFICATION_DOWNLOADING_NEW_SOFTWARE = 10000;
	private static final int ID_NOTIFICATION_DOWNLOADING_NEW_DATA = 10001;
	private static final String URL_DOWNLOAD_FILE_DEBUG = "http://203.0.113.10:7010/upload/%E5%85%AC%E5%AE%89%E6%B0%91%E7%94%9F%E8%AD%A6%E5%8A%A1%E6%89%8B%E6%9C%BA%E7%AB%AF-beta1.apk";
	private static final String KEY_CHECK_UPDATE_RESULT_FLAG_NEW_DATA = "KEY_CHECK_UPDATE_RESULT_FLAG_NEW_DATA";
	private static final String KEY_CHECK_UPDATE_RESULT_DATA_NEW_SOFTWARE = "VersionUrl";
	private static final String KEY_CHECK_UPDATE_RESULT_FLAG_NEW_SOFTWARE = "Version";
	private static final String LAST_UPDATE = "LAST_UPDATE";
	private static final String VERSION_CODE = "VerNo";
	/**
	 * Message codes for handleMessage; they share numbers with the request codes above, but the
	 * two sets are never compared with each other.
	 */
	private static final int MSG_CHECK_SOFTWARE_UPDATE = 1000;
	private static final int MSG_CHECK_DATA_UPDATE = 1001;
	private static final int MSG_DOWNLOAD_SOFTWARE_NEW_VERSION = 1002;
	private static final int MSG_ANALYZE_CHECK_SOFTWARE_UPDATE_RESULT = 1003;
	private static final int MSG_ERROR = 1004;
	private static final int MSG_PROMPT_WANT_UPDATE_NEW_SOFTWARE = 1005;
	private static final int MSG_PROMPT_WANT_UPDATE_DATA = 1006;
	private static final int MSG_GET_NEW_DATA = 1007;
	private static final int MSG_ANALYZE_CHECK_DATA_UPDATE_RESULT = 1008;

	/**
	 * Registered with the activity in the constructor and removed in doOnDestroy.
	 */
	private BroadcastReceiver receiver;

	/**
	 * Held weakly so that the handler does not keep the activity reachable; each step reads it
	 * again through get().
	 */
	private WeakReference<Activity> activityRefer;

	/**
	 * Reports the outcome of each step to the owner; every call site checks the callback for null
	 * first.
	 */
	public interface IUpgradeHandlerCallback {
		public void doHasNonNewSoftwareVersion();

		public void doBeforeInstallAPK();

		/**
		 * Gets either the DownloadTask result for a downloaded data file or the whole JSON reply
		 * of the data check when the data arrives inline.
		 */
		public void doAfterGetUpdateData(String updateDataPath);

		public void doHasNonNewDataVersion();

		public void doAfterCancelForceUpgrade();
	}

	private IUpgradeHandlerCallback callback;

	private NotificationManager notifyManager;

	private Notification notifyDownloadingNewData;
	private Notification notifyDownloadingNewSoftware;

	/**
	 * Created in MSG_DOWNLOAD_SOFTWARE_NEW_VERSION; the receiver and doOnDestroy cancel it.
	 */
	private DownloadTask taskDownLoadNewSoftWare;
	/**
	 * Set while the software check reply is analyzed and read later when the user confirms the
	 * download.
	 */
	private URL urlDownloadNewSoftware = null;

	private DownloadTask taskDownLoadNewData;
	private URL urlDownloadNewData = null;
	/**
	 * Keeps the whole data-check reply when its data field is not a URL, so MSG_GET_NEW_DATA can
	 * pass it to the callback.
	 */
	private String checkDataUpdateJsonStr = null;

	public UpgradeHandler(final Activity activity,
			IUpgradeHandlerCallback callback) {
		// The callback, the activity reference and notifyManager are assigned before the two init
		// calls, because both of them read activityRefer.
		this.callback = callback;
		activityRefer = new WeakReference<Activity>(activity);
		notifyManager = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);

		initNotification();

		initBroadcastReceiver();
	}

	private void initBroadcastReceiver() {
		// A single receiver serves both notifications and tells them apart by the action of the
		// broadcast intent.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (action
						.equals(ACTION_CANCEL_DOWNLOADING_NEW_DATA)) {
					// Cancels the data download task and removes its notification, which
					// FLAG_NO_CLEAR keeps the user from swiping away.
					taskDownLoadNewData.cancel();
					notifyManager.cancel(ID_NOTIFICATION_DOWNLOADING_NEW_DATA);
				} else if (action
						.equals(ACTION_CANCEL_DOWNLOADING_NEW_SOFTWARE)) {
					taskDownLoadNewSoftWare.cancel();
					notifyManager
							.cancel(ID_NOTIFICATION_DOWNLOADING_NEW_SOFTWARE);
				}
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction(ACTION_CANCEL_DOWNLOADING_NEW_DATA);
		filter.addAction(ACTION_CANCEL_DOWNLOADING_NEW_SOFTWARE);
		// Registered on the activity and not on the application, so it only hears cancel clicks
		// while the activity is alive.
		activityRefer.get().registerReceiver(receiver, filter);
	}

	/**
	 * 初始化notification
	 */
	private void initNotification() {
		// Both notifications use the same layout; only the ticker text and the broadcast action of
		// the cancel button differ.
		notifyDownloadingNewData = new Notification();

		notifyDownloadingNewData.icon = R.drawable.miberen_launcher;
		notifyDownloadingNewData.tickerText = "正在下载数据....";
		notifyDownloadingNewData.when = System.currentTimeMillis();
		RemoteViews views = new RemoteViews(activityRefer.get().getPackageName(),
				R.layout.layout_notification_downloading);
		notifyDownloadingNewData.contentView = views;
		notifyDownloadingNewData.flags = Notification.FLAG_NO_CLEAR;// 点击不消失
		Intent intent = new Intent();
		intent.setAction(ACTION_CANCEL_DOWNLOADING_NEW_DATA);
		// Clicking the cancel button sends a broadcast with the data-cancel action, which the
		// receiver above handles.
		PendingIntent pi = PendingIntent.getBroadcast(activityRefer.get(),
				REQUEST_CODE_ACTION_CANCEL_DOWNLOADING_NEW_DATA, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		views.setOnClickPendingIntent(R.id.btn_cancel_layout_notification_downloading, pi);

		notifyDownloadingNewSoftware = new Notification();

		notifyDownloadingNewSoftware.icon = R.drawable.miberen_launcher;
		notifyDownloadingNewSoftware.tickerText = "正在下载新版本....";
		notifyDownloadingNewSoftware.when = System.currentTimeMillis();
		RemoteViews viewsDownloadNewSoftware = new RemoteViews(activityRefer.get()
				.getPackageName(), R.layout.layout_notification_downloading);
		notifyDownloadingNewSoftware.contentView = viewsDownloadNewSoftware;
		notifyDownloadingNewSoftware.flags = Notification.FLAG_NO_CLEAR;// 点击不消失
		Intent intentNewSoftware = new Intent();
		intentNewSoftware.setAction(ACTION_CANCEL_DOWNLOADING_NEW_SOFTWARE);
		PendingIntent piNewSoftware = PendingIntent.getBroadcast(activityRefer
				.get(), REQUEST_CODE_ACTION_CANCEL_DOWNLOADING_NEW_SOFTWARE,
				intentNewSoftware, PendingIntent.FLAG_UPDATE_CURRENT);
		viewsDownloadNewSoftware.setOnClickPendingIntent(
				R.id.btn_cancel_layout_notification_downloading, piNewSoftware);
	}

	/** {@inheritDoc} */
	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(final Message msg) {
		// Steps come through the switch either as direct calls on the current thread or from
		// posted runnables; none of them goes through sendMessage.
		switch (msg.what) {
		case MSG_CHECK_SOFTWARE_UPDATE:
			// When there is no network, the check ends silently and no callback fires.
			if (Utils.networkIsAvaiable(activityRefer.get())) {
				PackageManager pm = activityRefer.get().getPackageManager();
				PackageInfo info = null;
				try {
					info = pm
							.getPackageInfo(activityRefer.get().getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e1) {
					e1.printStackTrace();
				}
				// The installed versionCode is sent to the server under the VerNo key.
				final int versionCode = info.versionCode;
				JSONObject obj = new JSONObject();
				try {
					obj.put(VERSION_CODE, versionCode);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				final String value = obj.toString();
				// The network call runs on a new thread so that it does not block the handler's
				// thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						MiberenApplication app = (MiberenApplication) activityRefer
								.get().getApplication();
						String result = "";
						// In debug mode the reply is built locally and always reports a forced new
						// version at a fixed download URL.
						if (!app.isDebugMode()) {
							result = PostDataUtil.postData(activityRefer.get(), null,
									"https://service.example/ModuleHandles.ashx?pn=Version", value, false);
						} else { // debug模式
							JSONObject debugObject = new JSONObject();
							try {
								debugObject.put(KEY_CHECK_UPDATE_RESULT_FLAG_NEW_SOFTWARE,
										HAS_NEW_SOFT_VERSION);
								debugObject
										.put(KEY_CHECK_UPDATE_RESULT_DATA_NEW_SOFTWARE,
												URL_DOWNLOAD_FILE_DEBUG);
								debugObject.put(KEY_IS_FORCE_UPDATE_SOFT_VERSION,
										IS_FORCE_UPDATE_SOFT_VERSION);
								result = debugObject.toString();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// The parse only checks the reply; text that is not JSON ends the check
						// silently.
						try {
							JSONObject tempObj = new JSONObject(result);
						} catch (Exception e) {
							return;
						}

						// A reply that contains the server's error word, or is empty, is only
						// logged.
						if (result.contains("错误") || result.equals("")) {
							Utils.log("auto update: " + result);
						} else {
							Message messageCheckNewSoftware = Message.obtain(
									UpgradeHandler.this,
									MSG_ANALYZE_CHECK_SOFTWARE_UPDATE_RESULT);
							messageCheckNewSoftware.obj = result;
							// Called directly on the worker thread; the analyze case posts its
							// work back to the handler's thread before it shows any dialog.
							handleMessage(messageCheckNewSoftware);
						}
					}
				}).start();
			}
			break;
		case MSG_CHECK_DATA_UPDATE:
			if (Utils.networkIsAvaiable(activityRefer.get())) {
				JSONObject obj = new JSONObject();
				try {
					// The server compares the stored last-update time with its own data to decide
					// whether anything changed.
					obj.put(LAST_UPDATE, getLastUpdate());
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				final String value = obj.toString();
				new Thread(new Runnable() {
					@Override
					public void run() {
						MiberenApplication app = (MiberenApplication) activityRefer
								.get().getApplication();
						String result = "";
						if (!app.isDebugMode()) {
							result = PostDataUtil.postData(activityRefer.get(), null,
									"https://service.example/ModuleHandles.ashx?pn=DataVersion", value, false);
						} else { // debug模式
							JSONObject debugObject = new JSONObject();
							try {
								JSONObject bsznItem = new JSONObject();
								bsznItem.put("BSZNID", "9f4d4600-03e9-4422-a4e5-5a463b16baaa");
								bsznItem.put("SWMC", "更新后");

								JSONObject flfgItem = new JSONObject();
								flfgItem.put("FLFGID", "6ce4e98b-b8de-4b67-8bfd-f024365d6d23");
								flfgItem.put("XXMC", "更新后");

								JSONArray testArray = new JSONArray();
								testArray.add(bsznItem.toString());
								testArray.add(flfgItem.toString());

								JSONObject newData = new JSONObject();
								newData.put("BSZNList", testArray);
								newData.put("FLFGList", testArray);

								debugObject.put(KEY_CHECK_UPDATE_RESULT_FLAG_NEW_DATA,
										HAS_NEW_DATA);
								debugObject.put("lastUpdate", "2018-05-36 12:23:30");

								// This switch selects between two debug shapes of the reply:
								// inline JSON data, or a download URL.
								boolean isTestDataUpdateJSONStrMode = true;
								if (isTestDataUpdateJSONStrMode) {
									debugObject.put(
											KEY_CHECK_UPDATE_RESULT_DATA_NEW_DATA,
											newData.toString());
								} else {
									debugObject
											.put(KEY_CHECK_UPDATE_RESULT_DATA_NEW_DATA,
													URL_DOWNLOAD_FILE_DEBUG);
								}
								result = debugObject.toString();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						try {
							JSONObject tempObj = new JSONObject(result);
						} catch (Exception e) {
							return;
						}

						if (result.contains("错误") || result.equals("")) {
							Utils.log("auto update: " + result);
						} else {
							Message messageCheckNewData = Message.obtain(
									UpgradeHandler.this,
									MSG_ANALYZE_CHECK_DATA_UPDATE_RESULT);
							messageCheckNewData.obj = result;
							// Analysis of the data reply runs here on the worker thread; only the
							// prompt step posts to the handler's thread.
							handleMessage(messageCheckNewData);
						}
					}
				}).start();
			}
			break;
		case MSG_ANALYZE_CHECK_DATA_UPDATE_RESULT:
			String checkResult;
			// msg.obj is a String when it comes from the check thread; any other object is turned
			// into text with toString.
			if (msg.obj instanceof String) {
				checkResult = (String) msg.obj;
			} else {
				checkResult = msg.obj.toString();
			}

			String flag;
			String urlOrJsonStr;
			try {
				JSONObject obj = new JSONObject(checkResult);
				flag = obj.getString(KEY_CHECK_UPDATE_RESULT_FLAG_NEW_DATA);
				// With a "0" flag the callback is told there is no new data and the data field is
				// not read at all.
				if (flag.equals(HAS_NO_NEW_DATA)) {
					if (callback != null) {
						callback.doHasNonNewDataVersion();
					}
					break;
				}

				urlOrJsonStr = obj
						.getString(KEY_CHECK_UPDATE_RESULT_DATA_NEW_DATA);
			} catch (Exception e) {
				e.printStackTrace();
				break;
			}

			try {
				// The data field holds either a download URL or inline JSON. For example, the
				// debug value starts with "{" and has no protocol, so new URL throws,
				// urlDownloadNewData stays null and the whole reply is kept in
				// checkDataUpdateJsonStr.
				urlDownloadNewData = new URL(urlOrJsonStr);
			} catch (MalformedURLException e) {
				e.printStackTrace();
				urlDownloadNewData = null;
			}

			if (urlDownloadNewData == null) {
				checkDataUpdateJsonStr = checkResult;
			}

			// "-1" shows an error, "1" asks the user, and any other flag is treated as no new
			// data.
			if (flag.equals(VERSION_NOT_SUPPORTED)) {
				Message message = Message
						.obtain(this, MSG_ERROR);
				message.obj = "软件异常，请联系技术支持以获取帮助！";
				handleMessage(message);
			} else if (flag.equals(HAS_NEW_DATA)) {
				Message messageUpdateData = Message.obtain(this,
						MSG_PROMPT_WANT_UPDATE_DATA);
				handleMessage(messageUpdateData);
			} else if (callback != null) {
				callback.doHasNonNewDataVersion();
			}

			break;
		case MSG_PROMPT_WANT_UPDATE_DATA:
			// Posted so that the dialog is shown on the handler's thread even when this case is
			// reached from the worker thread.
			post(new Runnable() {
				@Override
				public void run() {
					// Built before the dialog opens; OK handles it synchronously, and Cancel only
					// closes the dialog, with no callback.
					final Message message = Message.obtain(UpgradeHandler.this,
							MSG_GET_NEW_DATA);
					Utils.showPromptDialog(activityRefer.get(), "是否想更新软件数据？",
							"建议更新本地数据，以保证软件展示的信息准确无误！",
							new Utils.IPromptDialogCallback() {
								@Override
								public void doOnClickOK(DialogInterface dialog) {
									// 更新数据资源
									handleMessage(message);
								}

								@Override
								public void doOnClickCancel(
										DialogInterface dialog) {
									dialog.dismiss();
								}
							});
				}
			});
			break;
		case MSG_GET_NEW_DATA:
			// A download URL takes precedence over inline JSON, because checkDataUpdateJsonStr is
			// only set when parsing the URL failed.
			if (urlDownloadNewData != null) {
				taskDownLoadNewData = new DownloadTask(activityRefer.get(),
						urlDownloadNewData, new DownloadTask.IDownloadTaskCallback() {
							@Override
							public void doOnProgressUpdate(Integer... values) {
								handleDoOnProgressUpdate(notifyDownloadingNewData,
										ID_NOTIFICATION_DOWNLOADING_NEW_DATA,
										"数据文件下载进度", values);
							}

							@Override
							public void doOnDownloadFinished(String result) {
								notifyManager.cancel(ID_NOTIFICATION_DOWNLOADING_NEW_DATA);
								// DownloadTask results that contain the error word are shown to
								// the user; any other result goes to the callback as the data
								// path.
								if (result.contains("错误")) {
									Utils.showError(activityRefer.get(), result);
								} else { // 更新本地数据
									if (callback != null) {
										callback.doAfterGetUpdateData(result);
									}
								}
							}

							@Override
							public void doOnCancelled(String result) {
								notifyManager
										.cancel(ID_NOTIFICATION_DOWNLOADING_NEW_DATA);
							}
						});

				taskDownLoadNewData.start();
			} else if (checkDataUpdateJsonStr != null) {
				// The stored reply is parsed again only to check it; if parsing fails, the step
				// ends without a callback.
				try {
					JSONObject obj = new JSONObject(checkDataUpdateJsonStr);
				} catch (Exception e) {
					return;
				}

				// The callback gets the whole check reply, not only its data field.
				post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.doAfterGetUpdateData(checkDataUpdateJsonStr);
						}
					}
				});
			}

			break;
		case MSG_ANALYZE_CHECK_SOFTWARE_UPDATE_RESULT:
			// Posted because this case is reached from the software check's worker thread.
			post(new Runnable() {
				@Override
				public void run() {
					String result;
					if (msg.obj instanceof String) {
						result = (String) msg.obj;
					} else {
						result = msg.obj.toString();
					}

					JSONObject obj;
					String flag;
					String urlOrJsonStr;
					try {
						obj = new JSONObject(result);
						flag = obj
								.getString(KEY_CHECK_UPDATE_RESULT_FLAG_NEW_SOFTWARE);
						// A "0" flag reports no new version and stops before the download URL is
						// read.
						if (flag.equals(HAS_NO_NEW_SOFT_VERSION)) {
							if (callback != null) {
								callback.doHasNonNewSoftwareVersion();
							}
							return;
						}

						urlOrJsonStr = obj
								.getString(KEY_CHECK_UPDATE_RESULT_DATA_NEW_SOFTWARE);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					try {
						// Unlike the data check, a VersionUrl that cannot be parsed ends the check
						// instead of being kept as inline content.
						urlDownloadNewSoftware = new URL(urlOrJsonStr);
					} catch (MalformedURLException e) {
						e.printStackTrace();
						return;
					}
					// 新版本安装包只从https地址下载
					if (!"https".equals(urlDownloadNewSoftware.getProtocol())) {
						// A URL that is not https ends the check with no callback and no message
						// to the user.
						return;
					}

					// This is reached only after both URL checks pass, so a "-1" reply also needs
					// a valid https VersionUrl before the error is shown.
					if (flag.equals(VERSION_NOT_SUPPORTED)) {
						Message message = Message
								.obtain(UpgradeHandler.this, MSG_ERROR);
						message.obj = "软件异常，请联系技术支持以获取帮助！";
						handleMessage(message);
					} else if (flag.equals(HAS_NEW_SOFT_VERSION)) {
						Message messageUpdate = Message.obtain(
								UpgradeHandler.this,
								MSG_PROMPT_WANT_UPDATE_NEW_SOFTWARE);
						// The parsed reply is passed along so that the cancel handler can read the
						// Isenforce flag.
						messageUpdate.obj = obj;
						handleMessage(messageUpdate);
					} else if (callback != null) { // 已经是最新程序
						callback.doHasNonNewSoftwareVersion();
					}
				}
			});
			break;
		case MSG_ERROR:
			// Posted so that the error is shown on the handler's thread, wherever MSG_ERROR was
			// sent from.
			post(new Runnable() {
				@Override
				public void run() {
					String error;
					if (msg.obj instanceof String) {
						error = (String) msg.obj;
					} else {
						error = msg.obj.toString();
					}
					Utils.showError(activityRefer.get(), error);
				}
			});
			break;
		case MSG_PROMPT_WANT_UPDATE_NEW_SOFTWARE:
			post(new Runnable() {
				@Override
				public void run() {
					// Prebuilt download message; OK handles it synchronously on the dialog's
					// thread.
					final Message message = Message.obtain(UpgradeHandler.this,
							MSG_DOWNLOAD_SOFTWARE_NEW_VERSION);
					Utils.showPromptDialog(activityRefer.get(), "软件存在新版本是否更新？",
							"点击确定，下载文件并安装。", new Utils.IPromptDialogCallback() {
								@Override
								public void doOnClickOK(DialogInterface dialog) {
									// 下载新版本
									handleMessage(message);
								}

								@Override
								public void doOnClickCancel(DialogInterface dialog) {
									JSONObject object;
									if (msg.obj instanceof JSONObject) {
										object = (JSONObject) msg.obj;
									} else {
										object = null;
									}

									// Defaults to not forced, so a missing Isenforce key or a
									// missing reply object lets the user skip the update.
									String isForceUpdateFlag = IS_NOT_FORCE_UPDATE_SOFT_VERSION;
									if (object != null) {
										try {
											isForceUpdateFlag = object
													.getString(KEY_IS_FORCE_UPDATE_SOFT_VERSION);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}

									dialog.dismiss();

									MiberenApplication app = (MiberenApplication) activityRefer
											.get().getApplication();
									// A forced upgrade reports the cancel only outside debug mode;
									// the debug reply always marks the update as forced, so
									// without this check every debug cancel would trigger
									// doAfterCancelForceUpgrade.
									if (isForceUpdateFlag
											.equals(IS_FORCE_UPDATE_SOFT_VERSION)
											&& !app.isDebugMode() && callback != null) { // 强制升级
										callback.doAfterCancelForceUpgrade();
									}

								}
							});
				}
			});
			break;
		case MSG_DOWNLOAD_SOFTWARE_NEW_VERSION:
			// Uses the URL stored by the software analysis step, which must have run before this
			// message.
			if (urlDownloadNewSoftware.getFile() != null) {
				taskDownLoadNewSoftWare = new DownloadTask(activityRefer.get(),
						urlDownloadNewSoftware, new DownloadTask.IDownloadTaskCallback() {
							@Override
							public void doOnProgressUpdate(Integer... values) {
								// The prefix is followed by the percentage, so the notification
								// reads as a progress line.
								handleDoOnProgressUpdate(notifyDownloadingNewSoftware,
										ID_NOTIFICATION_DOWNLOADING_NEW_SOFTWARE,
										"新版本已下载", values);
							}

							@Override
							public void doOnDownloadFinished(String result) {
								notifyManager
										.cancel(ID_NOTIFICATION_DOWNLOADING_NEW_SOFTWARE);
								if (result.contains("错误")) {
									Utils.showError(activityRefer.get(), result);
								} else { // 下载完成后马上安装
									// The downloaded result is handed to Utils.installAPK; the
									// callback fires after the system's program chooser is shown.
									Utils.installAPK(activityRefer.get(), result,
											new Utils.IInstallAPKCallback() {
												@Override
												public void doAfterShowSelectProgramDialog() {
													if (callback != null) {
														callback.doBeforeInstallAPK();
													}
												}
											});
								}
							}

							@Override
							public void doOnCancelled(String result) {
								notifyManager
										.cancel(ID_NOTIFICATION_DOWNLOADING_NEW_SOFTWARE);
							}
						});
				taskDownLoadNewSoftWare.start();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 新版本的获取需带上上次更新时间
	 * @return 上次更新时间
	 */
	private String getLastUpdate() {
		// Reads the stored last-update value by its name from the state table.
		DBStateInfoDao dao = new DBStateInfoDao(activityRefer.get());
		return dao.getInfoByName(LAST_UPDATE);
	}

	/**
	 * 处理下载进度
	 * @param nofity
	 * @param id
	 * @param progressPrefix
	 * @param values
	 */
	private void handleDoOnProgressUpdate(Notification nofity, int id, String progressPrefix,
			Integer... values) {
		// values[0] is a percentage out of 100. For example, 42 sets the text to the prefix plus
		// "42%..." and fills the bar to 42 of 100. With no values, the notification is posted
		// again unchanged.
		if (values.length > 0) {
			int progress = values[0];
			nofity.contentView.setTextViewText(R.id.tv_progress_layout_nofification_downloading,
					progressPrefix + progress + "%...");
			nofity.contentView.setProgressBar(R.id.pb_layout_notification_downloading, 100,
					progress, false);
		}
		// Posting the same id replaces the previous notification, and the first call is what shows
		// it.
		notifyManager.notify(id, nofity);
	}

	/**
	 * 检查是否有更新
	 */
	public void checkUpgrade() {
		// 检查软件更新
		Message messageCheckSoftware = Message.obtain(UpgradeHandler.this,
				MSG_CHECK_SOFTWARE_UPDATE);
		// Runs the first step synchronously on the caller's thread; only the network request moves
		// to a worker thread.
		handleMessage(messageCheckSoftware);
	}

	/**
	 * 程序退出时调用
	 */
	public void doOnDestroy() {
		// Removes both ongoing notifications, which the user cannot clear by hand because of
		// FLAG_NO_CLEAR.
		if (notifyManager != null) {
			notifyManager.cancel(ID_NOTIFICATION_DOWNLOADING_NEW_DATA);
			notifyManager.cancel(ID_NOTIFICATION_DOWNLOADING_NEW_SOFTWARE);
		}

		if (taskDownLoadNewData != null) {
			taskDownLoadNewData.cancel();
		}

		if (taskDownLoadNewSoftWare != null) {
			taskDownLoadNewSoftWare.cancel();
		}

		// Pairs with the registration in the constructor; Android throws IllegalArgumentException
		// when a receiver that is not registered is unregistered, so this should run only once.
		activityRefer.get().unregisterReceiver(receiver);
	}
}
