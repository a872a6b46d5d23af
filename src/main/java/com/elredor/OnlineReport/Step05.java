/*
 * Hosts the final report step and polls a service on a background thread. onCreate starts a
 * HandlerThread and binds a Handler to its Looper, and onDestroy quits that thread. The finish
 * button restarts RequestRPResultService with the current BASE_MESSAGE and closes the activity.
 * The runnable makes one postData request, stores parsed picture fields in ServiceReturnData, and
 * reschedules itself on the same handler.
 */
package com.elredor.OnlineReport;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.miberen.R;
import com.elredor.Data.ServiceReturnData;
import com.elredor.Utils.PostDataUtilForElreDor;

import org.json.JSONObject;

public class Step05 extends Fragment{
	
	private View theView ;
	/**
	 * Static, so every onCreateView overwrites these with the newest view's widgets.
	 */
	public static Button AlterButton,FinishButton;
	public static TextView textView;
	private boolean control = true;
	private Intent intent ;
	private int time =10000;
	// 轮询在后台线程上执行，网络请求不占用界面线程
	private HandlerThread pollThread = new HandlerThread("Step05");
	private Handler  handler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The thread must be started before getLooper() can return a Looper for the Handler.
		pollThread.start();
		handler = new Handler(pollThread.getLooper());
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		theView = inflater.inflate(R.layout.layout_step05 , container , false) ;
		
		AlterButton = (Button)theView.findViewById(R.id.AlterButton);
		
		FinishButton = (Button)theView.findViewById(R.id.FinishButton);
		
		textView = (TextView)theView.findViewById(R.id.stateUpLoad);
		this.intent = new Intent();
		intent.setClass(getActivity(), RequestRPResultService.class);
		
		FinishButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stops any running instance, then starts it again with Lsh set to
				// ServiceReturnData.BASE_MESSAGE, before closing the host activity.
				getActivity().stopService(intent);
                Bundle bd = new Bundle();
				bd.putString("Lsh",ServiceReturnData.BASE_MESSAGE); 
				intent.putExtras(bd);
				getActivity().startService(intent);
				getActivity().finish();
				
			}
		});
		
		return theView ;
	}
	
	@Override
	public void onDestroy() {
		pollThread.quit();
		super.onDestroy();
	}
	
	public Runnable runnable = new Runnable() {
		@Override
		public void run() {
			
			// Every branch below sets control to false. A run that starts with control true makes
			// one request and reposts itself after time (10000 ms). The reposted run sees false
			// and ends without posting again. A failed request returns "", so JSONObject throws,
			// and the catch runs before control is cleared.
			if (control) {
				//用于实现定时请求，拍照返回状态码
				String basicReturnData = PostDataUtilForElreDor
						.postData(
								"pn=",
								ServiceReturnData.BASE_MESSAGE);


				if (basicReturnData.equals("1")) {

					control = false;

				} else if (basicReturnData.equals("0")) {

					control = false;

				} else {
					//提取图片信息
					try {
						JSONObject  jsonObject = new JSONObject(basicReturnData);
						ServiceReturnData.SECOND_PIC201 = jsonObject.getString("");
						ServiceReturnData.SECOND_PIC202 = jsonObject.getString("");
						ServiceReturnData.SECOND_PIC203 = jsonObject.getString("");
						ServiceReturnData.SECOND_PIC204 = jsonObject.getString("");
						ServiceReturnData.SECOND_PIC205 = jsonObject.getString("");
						ServiceReturnData.SECOND_PIC206 = jsonObject.getString("");
									

					} catch (Exception e) {
						Toast.makeText(getActivity(), "接收异常，请重试。", Toast.LENGTH_SHORT).show();
					}
					
					
					control = false;
				}
				handler.postDelayed(this, time);
			}
		}
	};
}
