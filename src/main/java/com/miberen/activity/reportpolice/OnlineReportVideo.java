/*
 * Records camera video with microphone audio into a 3GP file in a folder on external storage, with
 * a SurfaceView preview. Start builds or resets a MediaRecorder, configures, prepares and starts
 * it, and schedules a one-second ticker that counts elapsed time into the hour, minute and second
 * fields. Stop, return and surface destruction each stop and release the recorder. The ticker
 * reschedules itself only while isRecording is true. Starting needs surfaceCreated to have stored
 * mSurfaceHolder first.
 */
package com.miberen.activity.reportpolice;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.miberen.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OnlineReportVideo extends Activity implements SurfaceHolder.Callback{

	private Button mVideoStartBtn;
	private Button mVideoStopBtn;
	private Button mVideoReturnBtn;

	private SurfaceView mSurfaceview;
	private SurfaceHolder mSurfaceHolder;
	private MediaRecorder mMediaRecorder;

	private File mRecVedioPath;

	/**
	 * Folder for recordings; it stays null when external storage is not mounted, and the start
	 * button is then left disabled.
	 */
	private File mediaStirageDir;

	private TextView tv01, tv02, tv03, tv04, tv05;

	/**
	 * Elapsed recording time shown by the ticker; the stop handler writes the final values to the
	 * text views.
	 */
	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	private boolean isRecording;

	private Handler handler = new Handler();
	/**
	 * Reschedules itself one second ahead and then counts, and stops once isRecording turns false,
	 * so stopping needs no removeCallbacks.
	 */
	private Runnable task = new Runnable() {
		public void run() {
			if (isRecording) {
				handler.postDelayed(this, 1000);
				second++;
				if (second < 60)
					tv05.setText(format(second));
				else if (second < 3600) {
					// Example: at 1 min 59 s the tick makes second 60, so minute becomes 2 and
					// second 0; minutes carry into hours the same way at 60.
					minute = minute + second / 60;
					second = second % 60;
					if (minute >= 60) {
						hour = hour + minute / 60;
						minute = minute % 60;
						tv01.setText(format(hour));
					}
					tv03.setText(format(minute));
					tv05.setText(format(second));
				} else {
					hour = second / 3600;
					minute = (second % 3600) / 60;
					second = (second % 3600) % 60;
					tv01.setText(format(hour));
					tv03.setText(format(minute));
					tv05.setText(format(second));
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		setContentView(R.layout.onlinereportvideo);
		
		tv01 = (TextView) findViewById(R.id.mediarecorder2_TextView01);
		tv02 = (TextView) findViewById(R.id.mediarecorder2_TextView02);
		tv03 = (TextView) findViewById(R.id.mediarecorder2_TextView03);
		tv04 = (TextView) findViewById(R.id.mediarecorder2_TextView04);
		tv05 = (TextView) findViewById(R.id.mediarecorder2_TextView05);

		mVideoStartBtn = (Button) this.findViewById(R.id.mediarecorder2_VideoStartBtn);
		mVideoStopBtn = (Button) this.findViewById(R.id.mediarecorder2_VideoStopBtn);
		mVideoReturnBtn = (Button) this.findViewById(R.id.mediarecorder2_VideoReturnBtn);

		mSurfaceview = (SurfaceView) this
				.findViewById(R.id.mediarecorder2_Surfaceview);
		
		tv01.setVisibility(View.GONE);
		tv02.setVisibility(View.GONE);
		tv03.setVisibility(View.GONE);
		tv04.setVisibility(View.GONE);
		tv05.setVisibility(View.GONE);

		// The folder is created only when the storage state is MEDIA_MOUNTED; otherwise a toast
		// reports no SD card and the folder stays null.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			mediaStirageDir = new File(Environment.getExternalStorageDirectory()+"/BaiShiTong/");// 创建文件夹
			if (!mediaStirageDir.exists())
				mediaStirageDir.mkdirs();
		} else {
			Toast.makeText(OnlineReportVideo.this, "没有SD卡", Toast.LENGTH_LONG)
					.show();
		}

		SurfaceHolder holder = mSurfaceview.getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		mVideoStartBtn.setEnabled(mediaStirageDir != null);// 没有SD卡时无处存放录像
		mVideoStopBtn.setEnabled(false);

		mVideoStartBtn.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("SimpleDateFormat") public void onClick(View v) {
				isRecording = true;
				// A recorder left from a failed start is reused after reset; the stop paths null
				// it, so normally a new one is created.
				if (mMediaRecorder == null){
					mMediaRecorder = new MediaRecorder();
				}else{
					mMediaRecorder.reset();
				}

				
				mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

				// MediaRecorder needs its sources set before the output format, and encoders, size
				// and frame rate after it; another order throws IllegalStateException.
				mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);// 视频源
				mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 音频源

				mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);// 视频输出格式


				mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);// 视频录制格式

				mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				mMediaRecorder.setVideoSize(176, 144);//分辨率
				mMediaRecorder.setVideoFrameRate(15);//视频帧频率
				
				try{
					SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmms",Locale.CHINA) ;//格式化时间  
					String filename = sdf.format(new Date()) ;//获取当前时间，并且转为字符窜
					mRecVedioPath = new File(mediaStirageDir.getPath() + File.separator + "Video_"+ filename + ".3gp");
				}catch (Exception e){
					e.printStackTrace();
					}
				mMediaRecorder.setOutputFile(mRecVedioPath.getAbsolutePath());
				
				// The tick is posted before start(); if start() throws, the catch clears
				// isRecording, so that tick neither counts nor reschedules.
				try {
					mMediaRecorder.prepare();
					tv01.setVisibility(View.VISIBLE);
					tv02.setVisibility(View.VISIBLE);
					tv03.setVisibility(View.VISIBLE);
					tv04.setVisibility(View.VISIBLE);
					tv05.setVisibility(View.VISIBLE);
					handler.postDelayed(task, 1000);
					mMediaRecorder.start();
					mVideoStartBtn.setEnabled(false);
					mVideoStopBtn.setEnabled(true);
					mVideoReturnBtn.setEnabled(true);
				} catch (Exception e) {
					e.printStackTrace();
					// 未能开始录像, 释放录像机
					isRecording = false;
					mMediaRecorder.release();
					mMediaRecorder = null;
				}
			}
		});

		mVideoStopBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The null check makes a repeat press do nothing; clearing isRecording ends the
				// ticker on its next run.
				if (mMediaRecorder != null) {
					mMediaRecorder.stop();
					isRecording = false;
					tv01.setText(format(hour));
					tv03.setText(format(minute));
					tv05.setText(format(second));
					mMediaRecorder.release();
					mMediaRecorder = null;

					mVideoStartBtn.setEnabled(true);
					mVideoStopBtn.setEnabled(false);
					mVideoReturnBtn.setEnabled(true);
				}
			}
		});
		
		mVideoReturnBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// An active recording is stopped and released before the screen closes, freeing
				// camera and microphone.
				if (mMediaRecorder != null) {
					mMediaRecorder.stop();
					mMediaRecorder.release();
					mMediaRecorder = null;
				}
				finish();
			}
		});
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceHolder = holder;

	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		mSurfaceHolder = holder;

	}

	/**
	 * If the surface goes away while stop is enabled, the stop handler is run programmatically to
	 * end and release the recording.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceview = null;
		mSurfaceHolder = null;
		// 录像中离开画面时先停止录像并释放录像机
		if (mVideoStopBtn.isEnabled())
			mVideoStopBtn.performClick();
		mMediaRecorder = null;
	}

	/**
	 * Pads to two digits for the clock: 5 gives "05", 12 stays "12"; longer values pass unchanged.
	 */
	public String format(int i) {
		String s = i + "";
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}


}
