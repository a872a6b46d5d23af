/*
 * Runs a report screen where the user combines typed text, one camera photo and an MP3 voice clip,
 * then sends them to a server. initialize wires every view and listener, and onActivityResult
 * takes the photo back from the camera. The record button switches between start and recodeStop
 * through isPlay; start drives two self-rescheduling runnables that stop once isTime or isVoiceBar
 * is cleared. recodeStop sets lastFile, which the play, delete and send actions all read. Sending
 * posts text, phone and GPS first, then uploads the files under the id the server returned.
 */
package com.miberen.activity.reportpolice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miberen.R;
import com.miberen.activity.base.BaseActivity;
import com.miberen.application.MiberenApplication;
import com.miberen.util.GPSService;
import com.miberen.util.Utils;
import com.kubility.demo.MP3Recorder;
import com.elredor.Utils.GetImageThembnail;
import com.elredor.Utils.PostDataUtilForElreDor;
import com.elredor.Utils.UploadFile;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class OnlineReport516 extends BaseActivity {
	/**
	 * Reveals the send button and the play/delete row and hides itself; it checks neither the
	 * photo nor the recording.
	 */
	public class okBtnListener implements OnClickListener {// 设置按钮监听器

		@Override
		public void onClick(View v) {
			send.setVisibility(View.VISIBLE);
			btn_ok_onlineRe516.setVisibility(View.GONE);
			ll_play_del_online516.setVisibility(View.VISIBLE);

		}
	}

	public class playBtnListener implements OnClickListener {// 播放录音按钮监听器
		@Override
		public void onClick(View v) {
			// lastFile is only set by recodeStop, so nothing plays until a recording has been
			// stopped.
			if (lastFile != null)
				OpenFile(lastFile);
		}
	}

	public class recordBtnListener implements OnClickListener {// 录音按钮监听器
		@Override
		public void onClick(View v) {
			// isPlay true means idle, so the click starts recording; false means recording, so the
			// click stops it.
			if (isPlay) {
				// 录音
				isPlay = false;
				isTime = true;
				// The button stays hidden while recording, so the countdown reaching zero or
				// onStop usually ends the clip.
				recordBtn.setVisibility(View.GONE);// 隐藏录音按钮
				start();// 开始录音
				timeText.setTextColor(Color.rgb(255, 0, 0));// 倒计时文本框变色

			} else {
				// 录音结束
				isTime = false;
				isVoiceBar = false;
				recodeStop();// 停止录音
				// okBtnListener shows this row again.
				ll_play_del_online516.setVisibility(View.GONE);
				isPlay = true;
				timeText.setTextColor(Color.rgb(0, 0, 0));// 倒计时文本框变黑

			}

		}

	}

	/**
	 * Gets the messages that MP3Recorder sends once setHandle is called; what codes 1 and 0 are
	 * both ignored. Being static, it keeps no reference to the activity.
	 */
	private static class Mp3Handler extends Handler {// 录音消息处理
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				break;
			case 0:
				break;
			}
		}
	}

	private boolean sdcardExist;// sdcard
	public MediaRecorder mediaRecorder;
	private MP3Recorder mp3Recorder;// mp3
	private Handler handlerTime;
	private Handler handlerVoiceBar;
	private File myRecAudioDir;

	private LinearLayout recordBtn;
	private LinearLayout playVoice;
	private LinearLayout ll_play_del_online516;// 播放删除按钮布局

	private EditText content;
	private TextView timeText;// 计时显示
	private ImageButton takePic;
	private Button send;
	private File file;

	private Intent intent;
	private ImageView iv_zhishi_image_online516;// 上传图片知识框
	private ImageView iv_zhishi_voice_online516;// 录音知识框
	private ImageView iv_zhishi_text_online516;// 文本内容知识框
	private MiberenApplication app;
	private ImageView imageView;
	private JSONObject json;
	/**
	 * Created with the activity on the main thread, so the upload callbacks post UI work through
	 * it.
	 */
	private Handler handler = new Handler();
	private File lastFile;
	private String lastFilePath;
	private Button btn_ok_onlineRe516;
	private boolean isPlay = true;
	private Runnable voiceBarRunnable;// 录音图标变换
	/**
	 * Each tick of a repeating runnable checks its flag and stops rescheduling once the flag is
	 * false.
	 */
	private boolean isVoiceBar = true;
	private boolean isTime = true;
	public ProgressBar voiceProgressBar;
	private ImageButton IB_del_voice_online516;
	/**
	 * Lets the 20-second warning show once; it is set true in initialize and never reset.
	 */
	private boolean isLast20Second;
	private int myScreenH = 0;
	private int myScreenW = 0;
	/**
	 * Reference screen size: fitScreen scales by the real size over this, and CommpressBitMap uses
	 * it as the target size.
	 */
	private static final int SCREEN_HEIGHT = 800;
	private static final int SCREEN_WIDTH = 480;
	/**
	 * Seconds left in the countdown. start never resets it, so all recordings in one activity
	 * share the 80 seconds.
	 */
	private int time = 80;

	@Override
	protected void initialize() {
		setTopTitle("在线举报");
		content = (EditText) findViewById(R.id.et_content_onlineRe516);
		takePic = (ImageButton) findViewById(R.id.btn_takePic_onlineRe516);
		IB_del_voice_online516 = (ImageButton) findViewById(R.id.IB_del_voice_online516);
		imageView = (ImageView) findViewById(R.id.imageView);
		send = (Button) this.findViewById(R.id.btn_upload_onlineRe516);
		app = (MiberenApplication) this.getApplication();
		takePic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Does nothing when external storage is not mounted.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra("orientation", 90);
					File videoFileParent = new File(Environment
							.getExternalStorageDirectory()
							+ "/Miberen/picture/");
					videoFileParent.mkdirs();
					// Each photo gets a new name such as /Miberen/picture/<millis>.jpg.
					String filePath = videoFileParent.getAbsolutePath() + "/"
							+ System.currentTimeMillis() + ".jpg";
					file = new File(filePath);
					try {
						// If creation fails, only a message is shown and the camera still starts.
						file.createNewFile();
					} catch (Exception e) {
						Utils.showError(OnlineReport516.this, "创建文件失败，请检查内存卡。");
					}
					// The camera writes the full image to this path; request code 100 is matched
					// in onActivityResult.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					startActivityForResult(intent, 100);
				}
			}
		});
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Network calls run on a background thread; the text post must finish first
				// because its response becomes the id of both uploads.
				new Thread() {
					public void run() {
						try {
							// Errors while filling the JSON are ignored, so the post may lack
							// fields.
							json = new JSONObject();
							json.put("phone", app.getCurrentUser().getPhoneNo());
							json.put("content", content.getText().toString());
							json.put("GPS_JD", GPSService.GPS_JD);
							json.put("GPS_WD", GPSService.GPS_WD);
						} catch (Exception e) {
						}
						// The response string goes unchanged into the id parameter of both upload
						// URLs.
						String response = PostDataUtilForElreDor.postData(
								"https://web.civic-report.example/ModuleHandles.ashx?pn=OnlineReport",
								json.toString());
						UploadFile.uploadFile(
								file.getAbsolutePath(),
								"https://web.civic-report.example/ModuleHandles.ashx?pn=OnlineReportImage&id="
										+ response + "&type=image",
								new UploadFile.IShowSuccessCallback() {
									@Override
									public void doAfterShowSuccess() {
										handler.post(new Runnable() {

											@Override
											public void run() {
												Utils.showError(
														OnlineReport516.this,
														"上传成功！");
												// After a successful upload, no further photo can be
												// taken.
												takePic.setEnabled(false);

											}
										});
									}
								});
						// 上传录音
						if (lastFile != null && lastFile.exists()) {
							UploadFile.uploadFile(
									lastFile.getAbsolutePath(),
									"https://web.civic-report.example/ModuleHandles.ashx?pn=OnlineReportImage&id="
											+ response + "&type=sound",
									new UploadFile.IShowSuccessCallback() {
										@Override
										public void doAfterShowSuccess() {
											handler.post(new Runnable() {

												@Override
												public void run() {
													Utils.showError(
															OnlineReport516.this,
															"上传成功2！");
													takePic.setEnabled(false);

												}
											});
										}
									});
						}

					}
				}.start();

			}
		});

		recordBtn = (LinearLayout) this.findViewById(R.id.recordBtn);// 录音按钮
		playVoice = (LinearLayout) this.findViewById(R.id.playVoice);// 播放录音
		ll_play_del_online516 = (LinearLayout) findViewById(R.id.ll_play_del_online516);
		timeText = (TextView) findViewById(R.id.time);// 计时文本控件
		voiceProgressBar = (ProgressBar) findViewById(R.id.voiceProgressBar);// 录音条
		btn_ok_onlineRe516 = (Button) findViewById(R.id.btn_ok_onlineRe516);
		btn_ok_onlineRe516.setOnClickListener(new okBtnListener());
		recordBtn.setOnClickListener(new recordBtnListener());
		playVoice.setOnClickListener(new playBtnListener());
		// Raw getMaxAmplitude values are used directly as progress, so values above 100 show a
		// full bar.
		voiceProgressBar.setMax(100);// 设置进度条最大长度
		isLast20Second = true;
		handlerTime = new Handler();
		handlerVoiceBar = new Handler();
		// Polls the recorder every 100 ms; it reads mp3Recorder, so it is posted only from start
		// after the recorder exists.
		voiceBarRunnable = new Runnable() {// 录音条runnable
			@Override
			public void run() {
				if (isVoiceBar) {
					voiceProgressBar.setProgress(mp3Recorder
							.getMaxAmplitude());// 一直变换进度条
					handlerVoiceBar.postDelayed(voiceBarRunnable, 100);
					Log.i("villean",
							String.valueOf(mp3Recorder.getMaxAmplitude()));
				}
			}
		};
		IB_del_voice_online516.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Removes the file but leaves lastFile set; the exists() check in send then skips
				// the deleted clip.
				if (lastFile != null && lastFile.exists() && lastFile.isFile()) {// 判断此文件是否存在
					lastFile.delete();// 删除此文件
				}
			}
		});
		DisplayMetrics dm = new DisplayMetrics();// 创建了一张白纸来得到屏幕属性
		// Screen size must be read before fitScreen divides by it.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 下面两行得到屏幕的高和宽
		myScreenH = dm.heightPixels;
		myScreenW = dm.widthPixels;
		fitScreen();
		// Fades from opaque to transparent in 1.5 s, runs three times in all, and fillAfter leaves
		// the hints invisible; the three views share this one object.
		Animation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(1500);// 动画持续时间
		alphaAnimation.setRepeatCount(2);// 重复2
		alphaAnimation.setFillAfter(true);
		iv_zhishi_image_online516 = (ImageView) findViewById(R.id.iv_zhishi_image_online516);// 知识框
		iv_zhishi_voice_online516 = (ImageView) findViewById(R.id.iv_zhishi_voice_online516);// 知识框
		iv_zhishi_text_online516 = (ImageView) findViewById(R.id.iv_zhishi_text_online516);// 知识框
		iv_zhishi_image_online516.startAnimation(alphaAnimation);// 开始动画
		iv_zhishi_voice_online516.startAnimation(alphaAnimation);// 开始动画
		iv_zhishi_text_online516.startAnimation(alphaAnimation);// 开始动画
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 100) {

			// If the camera was cancelled, the file made by createNewFile is still empty, so
			// nothing is enabled.
			if (file.length() != 0) {
				send.setEnabled(true);
				imageView.setImageBitmap(GetImageThembnail.getImageThembnail(
						file.getAbsolutePath(), 60, 60));
				// Overwrites the captured photo with a smaller copy before it can be uploaded.
				CommpressBitMap(file);

			}
		}

	}

	@Override
	protected View getContentView() {
		return inflateView(R.layout.layout_online_report516, null);
	}

	private void CommpressBitMap(File file) {
		try {
			// Bounds the decode to 480 by 320, since 800 * 2 / 5 = 320, then writes it back as
			// JPEG at quality 100 over the same path.
			Bitmap bmp = GetImageThembnail.getImageThembnail(
					file.getAbsolutePath(), SCREEN_WIDTH, SCREEN_HEIGHT * 2 / 5);
			File myFile = new File(file.getAbsolutePath());
			FileOutputStream out = new FileOutputStream(myFile);
			if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
				out.flush();
				out.close();
			}
			bmp.recycle();
		} catch (Exception e) {
			Toast.makeText(OnlineReport516.this, "图片压缩失败,可能会上传大图。", Toast.LENGTH_SHORT).show();
		}

	}

	@SuppressLint("HandlerLeak")
	public void start() {
		// First tick comes after 1 s, then one per second: from 80, the warning fires after 60
		// ticks and recording stops after 80. It is scheduled before the SD check, so it runs even
		// if start returns early.
		handlerTime.postDelayed(new Runnable() {// 倒计时器

					@Override
					public void run() {
						if (isTime) {
							time--;
							timeText.setText(String.valueOf(time));// 设置滚动文本
							if ((time <= 20) && isLast20Second) {// 判断最后20秒，且此状态只执行一次
								Toast.makeText(OnlineReport516.this, "最后20秒",
										Toast.LENGTH_LONG).show();
								isLast20Second = false;
							}
							// This tick still reschedules once; the next tick sees isTime false
							// and ends the loop.
							if (time == 0) {// 录音时间达到80秒则截停录音
								recordBtn.setEnabled(false);// 录音键不可用
								isPlay = true;// 重新设置录音按钮状态，
								recodeStop();// 执行录音结束方法
								isVoiceBar = false;// 录音条动画结束
								isTime = false;// 再次设置
							}
							handlerTime.postDelayed(this, 1000);
						}
					}
				}, 1000);

		try {
			sdcardExist = Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
			if (!sdcardExist) {
				Toast.makeText(this, "请插入SD card", Toast.LENGTH_LONG).show();
				return;
			}
			String mTime = getTime();
			// This timestamp is only shown to the user; the file name comes from
			// Utils.getDateTimeStr.
			Toast.makeText(this, "当前记录时间是:" + mTime, Toast.LENGTH_LONG).show();
			StringBuffer sRecAudioFile = new StringBuffer();
			sRecAudioFile.append(Utils.getDateTimeStr());
			sRecAudioFile.append(".mp3");
			if (sdcardExist) {
				String pathStr = Environment.getExternalStorageDirectory()
						.getPath() + "/Miberen/OnlineReport/voice";
				myRecAudioDir = new File(pathStr);
				if (!myRecAudioDir.exists()) {
					myRecAudioDir.mkdirs();
				}
				// lastFilePath is kept so that recodeStop can hand the finished clip to lastFile.
				lastFilePath = pathStr + "/" + sRecAudioFile.toString();
			}
			mp3Recorder = new MP3Recorder(lastFilePath, 8000);
			if (mp3Recorder != null) {
				mp3Recorder.setHandle(new Mp3Handler());
				mp3Recorder.start();// 开始录音
				isVoiceBar = true;
				// The level bar starts 100 ms after recording begins.
				handlerVoiceBar.postDelayed(voiceBarRunnable, 100);// 录音图标变换runnable开始。
				isPlay = false;
			}
		} catch (Exception e) {

		}
	}

	// 获取当前时间
	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH：mm：ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		return formatter.format(curDate);// 设置输出格式
	}

	@Override
	public void onStop() {
		// Clears both flags so the two runnables end, then finishes the clip so lastFile points to
		// it.
		if (mp3Recorder != null) {
			isTime = false;
			isVoiceBar = false;
			mp3Recorder.stop();
			recodeStop();
		}
		super.onStop();
	}

	protected void recodeStop() {
		// Does nothing before the first start, because mp3Recorder is null until then.
		if (mp3Recorder != null) {
			isVoiceBar = false;
			isTime = false;
			mp3Recorder.stop();
			lastFile = new File(lastFilePath);// 取出录音内容路径
		}
	}

	// 打开文件
	private void OpenFile(File file) {
		Intent intent = new Intent();
		// NEW_TASK starts the viewer in its own task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "audio/");
		startActivity(intent);
	}

	private void fitScreen() {
		// On a 720x1280 screen, heightScale is 1.6 and widthScale is 1.5, giving a 230 by 216
		// button. The top margin is 1280 * 0.45 - 115 = 461, which centres the button at 45% of
		// the screen height.
		float heightScale = ((float) myScreenH / SCREEN_HEIGHT) * 1;
		float widthScale = ((float) myScreenW / SCREEN_WIDTH) * 1;
		RelativeLayout.LayoutParams paramsTakePic = (RelativeLayout.LayoutParams) takePic
				.getLayoutParams();
		paramsTakePic.height = (int) (144 * heightScale);
		paramsTakePic.width = (int) (144 * widthScale);
		paramsTakePic.setMargins(
				paramsTakePic.leftMargin,
				(int) (myScreenH * 0.6 * 0.75 - paramsTakePic.height / 2),
				paramsTakePic.rightMargin, paramsTakePic.bottomMargin);
		takePic.setLayoutParams(paramsTakePic);
	}
}
