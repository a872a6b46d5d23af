/*
 * Records a voice note of up to 80 seconds in AMR-NB, in one or more segments, and joins them into
 * one file for upload. A record button toggles between start and recodeStop. Each finished
 * segment's path is added to list, and getInputCollection joins every segment so far into a new
 * timestamped combined file, whose path SaveVoice stores in Step04Data. While recording, one
 * handler counts the remaining seconds once a second and stops at zero, and another polls the
 * recorder's amplitude into the progress bar every 100 ms. isPlay true means idle; isTime and
 * isVoiceBar end the two loops.
 */
package com.elredor.OnlineReport;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miberen.R;
import com.elredor.Data.Step04Data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@SuppressLint("HandlerLeak")
public class Step04 extends Fragment {
	
	/**
	 * Remaining seconds of the recording budget, shown in timeText; the timer lowers it across all
	 * segments recorded by this fragment.
	 */
	private int time = 80;
	private View theView;
	private Button recordBtn;
	private Button playVoice;
	
	
	public ProgressBar voiceProgressBar;
	
	private boolean isPlay = true;
	private boolean isVoiceBar = true;
	private boolean isTime = true;
	public MediaRecorder mMediaRecorder;
	private Handler handlerTime;
	private Handler handlerVoiceBar;
	private Runnable voiceBarRunnable;
	private TextView timeText;

	private File myRecAudioDir;
	private File myRecAudioFile;
	private boolean sdcardExit;
	private ArrayList<String> list;

	/**
	 * Ensures the 20-seconds-left warning appears only once.
	 */
	private boolean isLast20Second;
	private String SUFFIX = ".amr";
	private File lastFile;
	private String lastFilePath;
	 // 设备分辨率
    private final static int ref_width = 800;
    /**
     * The buttons are scaled from a 94-pixel size designed for an 800 by 1280 screen.
     */
    private final static int ref_height = 1280;
    
    // 按钮的分辨率
    private final static int btn_width = 94;
    private final static int btn_Height = 94;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 // 获得屏幕的宽度和高度
        int x_screen = getActivity().getWindow().getWindowManager().getDefaultDisplay().getWidth() ;
        int y_screen = getActivity().getWindow().getWindowManager().getDefaultDisplay().getHeight() ;
        
        // Ratio of the reference size to the real size; dividing the button size by it fits the
        // button to this screen. A 720 by 1280 screen gives x = 800/720 ≈ 1.11 and a width of
        // (int)(94 / 1.11) = 84, while y = 1 keeps the height at 94.
        float x = (float)ref_width/x_screen ;
        float y = (float)ref_height/y_screen ;
        
		theView = inflater.inflate(R.layout.layout_step04, container , false) ;
		
		recordBtn = (Button) theView.findViewById(R.id.recordBtn);
		playVoice = (Button)theView.findViewById(R.id.playVoice);
		timeText = (TextView) theView.findViewById(R.id.time);
		voiceProgressBar = (ProgressBar) theView.findViewById(R.id.voiceProgressBar); 
		recordBtn.setOnClickListener(new recordBtnListener());
		playVoice.setOnClickListener(new playBtnListener());
		
		 // Without external storage no folder is made, and start only shows a prompt.
		 sdcardExit = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

		if (sdcardExit) {
			String pathStr = Environment.getExternalStorageDirectory()
					.getPath() + "/ElreDorFile/voice";
			myRecAudioDir = new File(pathStr);
			if (!myRecAudioDir.exists()) {
				myRecAudioDir.mkdirs();
			}
		}
		
		list = new ArrayList<String>();
		isLast20Second = true;
		// Play stays disabled until a merged file exists.
		playVoice.setEnabled(false);
		handlerTime = new Handler();
		handlerVoiceBar = new Handler();

		voiceBarRunnable = new Runnable() {
			@Override
			public void run() {
				if (isVoiceBar) {
					// getMaxAmplitude returns the peak since its previous call, so each 100 ms
					// tick shows the loudest point of that interval; the runnable reposts itself
					// until isVoiceBar is cleared.
					voiceProgressBar.setProgress(mMediaRecorder
							.getMaxAmplitude() );
					handlerVoiceBar.postDelayed(voiceBarRunnable, 100);
				}
			}
		};
		
		// 设置button的高和宽
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recordBtn.getLayoutParams() ;
        params.height = (int) (btn_Height / y) ;
        params.width = (int) (btn_width / x) ;
        recordBtn.setLayoutParams(params);
        
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) playVoice.getLayoutParams() ;
        param.height = (int) (btn_Height / y) ;
        param.width = (int) (btn_width / x) ;
        playVoice.setLayoutParams(param);
        
		return theView;
	}

	@SuppressLint("HandlerLeak")
	
	  public void start() {	
		  // 时钟的计时
		// A tick still pending from the last recording is dropped, so only one countdown runs.
		handlerTime.removeCallbacksAndMessages(null);
		// Ticks once a second while isTime is set. Starting at 80, the warning shows on the tick
		// that reaches 20, and the tick that reaches 0 ends the recording.
		handlerTime.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isTime) {
					time--;
					timeText.setText(String.valueOf(time));
					if (time <= 20 && isLast20Second) {
						// 如果剩下最后20秒钟，会给出提醒.
						Toast.makeText(getActivity(), "最后20秒", Toast.LENGTH_LONG)
								.show();
						isLast20Second = false;
					}
					// 时间为0时，停止录制
					if (time == 0) {
						// At zero, the segment is added, the record button is disabled, the
						// recorder is stopped and the merged file is saved; clearing isTime ends
						// the loop.
						list.add(myRecAudioFile.getPath());
						recordBtn.setEnabled(false);
						isPlay = true;
						
						recodeStop();
						isVoiceBar = false;
						SaveVoice();
						isTime = false;
					}
					handlerTime.postDelayed(this, 1000);
				}
			}
		}, 1000);
		
		try {
			// 如果没有sd卡的话，提出提示。
			if (!sdcardExit) {
				Toast.makeText(getActivity(), "请插入SD card", Toast.LENGTH_LONG)
						.show();
				// 没有开始录音，回到未录音状态
				backToIdle();
			} else {

					// 得到当前系统的时间
					String mTime = getTime();

					// 开始录制语音
					Toast.makeText(getActivity(), "当前记录时间是:" + mTime,
							Toast.LENGTH_LONG).show();

					// 创建文件
					myRecAudioFile = new File(myRecAudioDir, mTime + SUFFIX);

					// The source, format, encoder and output file must be set in this order,
					// before prepare and start.
					mMediaRecorder = new MediaRecorder();

					// 设置录音的来源，一般是麦克风
					mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
					// 设置输出为amr形式的音频
					mMediaRecorder
							.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
					// 设置所使用的编码方式
					mMediaRecorder
							.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
					// 设置录音文件存放的位置
					mMediaRecorder.setOutputFile(myRecAudioFile
							.getAbsolutePath());

					// 开始录制
					mMediaRecorder.prepare();
					mMediaRecorder.start();
					isVoiceBar = true;
					// Amplitude polling begins only after start, since getMaxAmplitude needs a
					// started recorder.
					handlerVoiceBar.postDelayed(voiceBarRunnable, 100 );
					
					mMediaRecorder
							.setOnInfoListener(new MediaRecorder.OnInfoListener() {
								@SuppressLint("ShowToast")
								@Override
								public void onInfo(MediaRecorder mr, int what,
										int extra) {
									int amplitude = mr.getMaxAmplitude();
									// Shows the current peak amplitude whenever the recorder
									// reports an info event.
									Toast.makeText(getActivity(), String.valueOf(amplitude), 500).show();
								}
							});
					isPlay = false;
				}
		} catch (Exception e) {
			// 录音未能开始：释放录音机，回到未录音状态
			backToIdle();
		}
	}

	// 回到未录音状态；录音机若已建好则释放
	private void backToIdle() {
		// Used both when there is no storage and when setup throws: it releases the recorder and
		// puts the button back to its idle icon.
		if (mMediaRecorder != null) {
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		isPlay = true;
		isTime = false;
		recordBtn.setBackgroundResource(R.drawable.siri);
	}

	@SuppressLint("SimpleDateFormat")
	private String getTime() {
		// Timestamp used in file names and in the start toast; it has a resolution of one second.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日HH：mm：ss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	@Override
	public void onStop() {
		// A recording still in progress is stopped and released when the fragment stops.
		if (mMediaRecorder != null) {
			isTime = false;
			isVoiceBar = false;
			mMediaRecorder.stop();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		super.onStop();
	}

	protected void recodeStop() {
		// Ends both UI loops and frees the recorder; does nothing when idle.
		if (mMediaRecorder != null) {
			isVoiceBar = false;
			isTime = false;
			mMediaRecorder.stop();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}

	}
	
	//按钮监听录制功能
	public class recordBtnListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// isPlay true means idle, so a new segment starts and the timer text turns red.
			// Otherwise recording stops, the finished segment is added and everything recorded so
			// far is merged.
			if (isPlay) {
				isPlay = false;
				isTime = true;
				recordBtn.setBackgroundResource(R.drawable.siri_pause);
				start();
				timeText.setTextColor(Color.rgb(255, 0, 0));
			} else {
				isTime = false;
				recodeStop();
				recordBtn.setBackgroundResource(R.drawable.siri);
				isVoiceBar = false;
				isPlay = true;
				timeText.setTextColor(Color.rgb(0, 0, 0));
				list.add(myRecAudioFile.getPath());
				getInputCollection(list, false);
			}
		}
	}
	
	// 保存录音
	public boolean SaveVoice(){
		boolean isSave = false;
		// Refused while recording. The merged path is stored only when time is 78 or less, that
		// is, after at least two seconds of the budget have passed.
		if (isPlay) {
			// 录制之后一定要合并一下语音文件
			getInputCollection(list, false);
			if (time <= 78) {
				Step04Data.VOICE = lastFilePath;
			}
			isSave = true;
		} else {
			Toast.makeText(getActivity(), "正在录制,请先停止录制", Toast.LENGTH_SHORT).show();
		}
		return isSave;
	}

	// 合并语音文件
	private void getInputCollection(List list, boolean isAddLastRecord) {
		// With no segments nothing is merged, and lastFile and the play button stay as they were.
		if (list.isEmpty()) {

			return;
		}
		String combineTime = getTime();

		File combinedFile = new File(myRecAudioDir, combineTime + " combine "
				+ SUFFIX);
		// Same path as combinedFile, kept as a string for SaveVoice.
		lastFilePath = myRecAudioDir.getPath() + "/" + combineTime + " combine "
				+ SUFFIX;
		FileOutputStream fileOutPutStream = null;
		if (!combinedFile.exists()) {

			try {
				combinedFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		try {
			fileOutPutStream = new FileOutputStream(combinedFile);
		} catch (IOException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < list.size(); i++) {
			File file = new File((String) list.get(i));
			FileInputStream fileInputStream;
			try {
				fileInputStream = new FileInputStream(file);
				// Each segment is read through a single buffer whose size comes from available().
				byte myByte[] = new byte[fileInputStream.available()];
				int length = myByte.length;
				// The first segment is copied whole; later ones drop their first 6 bytes, the
				// header an AMR file starts with, so the result stays one AMR stream with a single
				// header.
				if (i == 0) {
					while (fileInputStream.read(myByte) != -1) {
						fileOutPutStream.write(myByte, 0, length);
					}
				} else {
					while (fileInputStream.read(myByte) != -1) {
						fileOutPutStream.write(myByte, 6, length - 6);
					}
				}
				fileOutPutStream.flush();
				fileInputStream.close();
			} catch (Exception e) {
			}
		}
		// The play button then opens this newest merged file.
		lastFile = combinedFile;
		playVoice.setEnabled(true);
	}
	/**
	 * 功能描述：删除语音缓存文件
	 */
	public void deleteTempVoice(){
		// Only segment files are deleted; merged files remain.
		for (int i = 0; i < list.size(); i++) {
			File file = new File((String) list.get(i));
			if (file.exists()) {
				file.delete();
			}
		}
		
	}
	
	// 播放语音
	public class playBtnListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Hands the merged file to whatever app handles ACTION_VIEW for audio, in a new task.
			OpenFile(lastFile);
		}
	}
	
	private void OpenFile(File f) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);
		Uri uri=Uri.fromFile(f);
		intent.setDataAndType(uri, "audio/");
		startActivity(intent);
		
	}
}
