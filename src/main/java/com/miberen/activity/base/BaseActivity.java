/*
 * Base screen that wraps each subclass's view in a shared layout with a top bar, and offers
 * background server requests, toast helpers and slide-in navigation. onCreate loads the wrapper
 * and runs the doBeforeSetContentView hook. It then adds the view from getContentView, calls
 * initialize, and only afterwards creates baseHandler on the main thread. The string request posts
 * on a new thread once the progress dialog shows, and returns to the main thread through
 * baseHandler. hasCancelProgessBar, set by the dialog listeners, decides whether the callback
 * runs. RequestModel requests go through the shared thread pool instead.
 */
package com.miberen.activity.base;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.activity.usercenter.LoginActivity;
import com.miberen.application.MiberenApplication;
import com.miberen.model.RequestModel;
import com.miberen.util.NetUtil;
import com.miberen.util.PostDataUtil;
import com.miberen.util.ThreadPoolManager;
import com.miberen.util.Utils;

import java.lang.ref.WeakReference;

public abstract class BaseActivity extends Activity{


	/**
	 * Message codes handled by BaseActivityHandler; both carry the text to show in Message.obj.
	 */
	private static final int MSG_SHOW_ERROR=2000;
	private static final int MSG_SHOW_TIP=2001;
	private RelativeLayout rlTopBar;
	private Button btnRightOnTopBar;
	private ProgressDialog pbBaseActivity;
	/**
	 * Written on the main thread by the dialog's show and cancel listeners, and read by request
	 * worker threads to skip the callback once the user has cancelled.
	 */
	private boolean hasCancelProgessBar;
	private ThreadPoolManager threadPoolManager=ThreadPoolManager.getInstance();
	/**
	 * Holds the application context, so it refers to the application rather than to this activity
	 * window.
	 */
	public Context context;//getApplicationContext()
	private LinearLayout contentWrapper;
	private TextView tvTitle;
	private MiberenApplication appContext;
	private BaseActivityHandler baseHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		appContext=(MiberenApplication)getApplication();
	
		// Touching outside does not cancel the dialog, so the back key is the way the user cancels
		// it.
		pbBaseActivity=new ProgressDialog(this);
		pbBaseActivity.setCanceledOnTouchOutside(false);
		
		
		// Hook runs before setContentView, where window features such as requestWindowFeature must
		// be applied.
		doBeforeSetContentView();
		setContentView(R.layout.layout_wrapper);
		context=getApplicationContext();
		rlTopBar=(RelativeLayout) findViewById(R.id.rl_top);
		tvTitle=(TextView) findViewById(R.id.tv_title_layout_wrapper);
		btnRightOnTopBar=(Button)findViewById(R.id.btn_right_layout_wrapper);
		// Hidden by default; subclasses reveal it through setRightButtonVisibleOnTopBar.
		btnRightOnTopBar.setVisibility(View.GONE);
		initRightButtonListener();
		if(!needShowTopBar()){
			rlTopBar.setVisibility(View.GONE);
		}
		// Caps the title at 70% of the display width, e.g. a 1080-pixel display gives 756.
		int maxTitleWidth=(int) (this.getWindowManager().getDefaultDisplay().getWidth()*0.7);//屏幕宽度的0.7
		tvTitle.setMaxWidth(maxTitleWidth);

		contentWrapper=(LinearLayout)findViewById(R.id.ll_content_wrapper);
		// Subclass content is attached before initialize runs, so initialize can find its views
		// with findViewById.
		initContentView();
		initialize();
		
		// Created on the main thread, so its posts run on the UI thread; it is assigned only after
		// initialize has returned.
		baseHandler=new BaseActivityHandler(this);
		
		//在这里监听进度条显示事件。
		initProgressDialogListener();
	}
	
	/**
	 * 添加进度条监听器
	 */
	private void initProgressDialogListener(){
		// Resets the cancel flag on every show; getDataFromServer(String, ...) later replaces this
		// show listener with one that also starts the request.
		pbBaseActivity.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				hasCancelProgessBar=false;
			}
		});
		
		pbBaseActivity.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				hasCancelProgessBar=true;
			}
		});
	}
	
	/**
	 * 从服务器获取数据.通过posturl的形式提交。
	 * @param url  
	 * @param value
	 * @param needLogin
	 * @param callback
	 */
	protected void getDataFromServer(final String url,final String value,final boolean needLogin,final IGetDataCallback callback){
		// Each call replaces the dialog's show listener, so the request starts only when show()
		// below displays the dialog; the cancel listener set earlier stays in place.
		pbBaseActivity.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				hasCancelProgessBar=false;
				new Thread(new Runnable() {
					@Override
					public void run() {
						// Blocking post runs on the new thread; if the server reports the user is
						// not logged in, the login screen is opened on the main thread.
						final String result=PostDataUtil.postData(BaseActivity.this, new PostDataUtil.IPostDataCallback(){
							@Override
							public void doOnUserNotLogin() {
								baseHandler.post(new Runnable(){
									
									@Override
									public void run() {
										gotoActivity(LoginActivity.class);
									}
								});
							}
						}, url, value, needLogin);
						
						// Checked only after the post returns, so a cancel during the request
						// suppresses both the dismiss and the callback, and the result is dropped.
						if(!hasCancelProgessBar){
							//如果用户没有取消该进度条的话，执行回调函数；否则则不进行回调。
							baseHandler.post(new Runnable(){

								@Override
								public void run() {
									pbBaseActivity.dismiss();
									
									if(callback!=null){
										callback.doAfterGetData(result);
									}
								}
								
							});
							
							
						}
					}
				}).start();
			}
		});
		
		pbBaseActivity.show();
	}

	/**
	 * 是否需要显示顶部的栏
	 * @return
	 */
	protected boolean needShowTopBar(){
		return true;
	}
	
	private void initRightButtonListener(){
		btnRightOnTopBar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				handleRightButtonClick(v);
			}
		});
	}
	
	
	protected void handleRightButtonClick(View v){};
	
	/**
	 * Any value other than the three View constants, e.g. 5, hides the button with GONE.
	 */
	public void setRightButtonVisibleOnTopBar(int visibilityType){
		if(visibilityType==View.VISIBLE||visibilityType==View.INVISIBLE||visibilityType==View.GONE){
			btnRightOnTopBar.setVisibility(visibilityType);
		}
		else{
			btnRightOnTopBar.setVisibility(View.GONE);
		}
	}
	
	public void setRightButtonTextOnTopBar(String text){
		if(text!=null){
			btnRightOnTopBar.setText(text);
		}
	}
	
	/**
	 * 在setContentView方法之前做的工作，默认为空方法
	 */
	protected void doBeforeSetContentView(){
		
	}
	
	/**
	 * 填充/加载某个View进该Activity的布局当中。
	 * @param resId
	 * @param root
	 * @return
	 */
	protected View inflateView(int resId,ViewGroup root){
		// With a non-null root the inflated view is attached to it and root is returned, as
		// LayoutInflater.inflate(int, ViewGroup) does.
		return this.getLayoutInflater().inflate(resId, root);
	}
	
	private void initContentView(){
		View v=getContentView();
		// A null view leaves the content area empty.
		if(v!=null){
			contentWrapper.addView(v);
		}
	}
	
	protected abstract void initialize();
	
	protected abstract View getContentView();
	
	
	/**
	 * 设置TopBar的标题
	 * @param text
	 */
	public void setTopTitle(String text){
		// tvTitle is null until onCreate has looked it up, so earlier calls are ignored.
		if(tvTitle!=null){
			tvTitle.setText(text);
		}
	}
	
	/**
	 * 用此方法而不是直接调用setTopTitle(getResourses.getString(resId)),是为了防止tvTitle对象为null.
	 * @param resId
	 */
	protected void setTopTitle(int resId){
		// getString throws Resources.NotFoundException for an unknown id rather than returning
		// null.
		String title=getResources().getString(resId);
		if(title!=null){
			setTopTitle(title);
		}
	}
	
	/**
	 * 跳到另外一个Activity，但是不结束当前的Activity。
	 * @param cls
	 */
	public void gotoActivity(Class<?> cls){
		Intent intent=new Intent();
		intent.setClass(this, cls);
		startActivity(intent);
		overridePendingTransition(R.anim.enter_from_right, R.anim.stay_here);//进入动画
	}
	
	
	/**
	 * 同{@link #gotoActivity(Class)},但是会结束当前Activity。
	 * @param cls
	 */
	public void gotoActivityAndFinishThis(Class<?> cls){
		gotoActivity(cls);
		finish();
	}
	
	/**
	 * 执行回退事件。凡是在view中配置了onclick=“doonbackclick”属性，当点击该view时，就执行该方法。
	 * @param view 回退视图。
	 */
	public void doOnBackClick(View view){
		// Only the wrapper's back button is handled; other views do nothing. A subclass returning
		// true from handleBackClick keeps this screen open.
		if(view.getId()==R.id.ib_back_layout_wrapper){//先handle一下回退事件，如果处理了，就不再finish此Activity了。
			if(!handleBackClick()){
				finish();
				overridePendingTransition(0, R.anim.exit_from_right);//将此页面移除屏幕，让位于下一个页面
			}
		}
		
	}
	
	/**
	 * 处理回退事件
	 * @return boolean 是否消耗掉此次回退事件。true消耗，false不消耗
	 */
	public boolean handleBackClick(){
		return false;
	}
	
	public interface IGetDataCallback{
		void doAfterGetData(String result);
	}
	
	
	/**
	 * 数据回调.<T>：data的类型。
	 *
	 */
	public interface DataCallback<T>{
		void procressData(T data,boolean showError);
	}
	
	/**
	 * 从服务器获取数据。
	 * @param requestModel 
	 * @param dataCallback 在主线程上接收得到的数据
	 */
	protected void getDataFromServer(RequestModel requestModel,DataCallback<Object> dataCallback){
		// BaseHandler is created on the calling thread and binds to its Looper, so call this from
		// the main thread to get the callback there.
		BaseHandler handler=new BaseHandler(this,dataCallback,requestModel);
		BaseTask task=new BaseTask(this, requestModel,handler);
		threadPoolManager.addTask(task);
	}
	
	
	/**
	 * baseTask 用于实现doInBackground线程的Runnable
	 *
	 */
	class BaseTask implements Runnable{

		private Context context;
		private RequestModel requestModel;
		private Handler handler;

		/**
		 * 具体的执行任务是根据requestModel来实现的。
		 * @param context
		 * @param requestModel
		 * @param handler 用来接收requestModel执行后的数据。然后向handler发送message，进行具体的处理动作
		 */
		public BaseTask(Context context,RequestModel requestModel,Handler handler){
			this.context=context;
			this.requestModel=requestModel;
			this.handler=handler;
		}
		@Override
		public void run() {
			// With a network, what=1 and the post result are sent to the handler; without one no
			// message is sent.
			Message message=new Message();
			if(NetUtil.hasNetwork(context)){
				Object result=NetUtil.post(requestModel);
				message.what=1;
				message.obj=result;
				handler.sendMessage(message);
			}else{
				message.what=0;
			}
		}
		
	}
	
	
	
	static class BaseHandler extends Handler{
		private DataCallback<Object> callback;
		public BaseHandler(Context context,DataCallback<Object> callback,RequestModel requestModel) {
			this.callback=callback;
		}
		@Override
		public void handleMessage(Message message) {
			int what=message.what;
			// Only what==1 with a non-null result reaches the callback, always with showError
			// true.
			if(what==1){
				if(message.obj!=null){
					callback.procressData(message.obj,true);
				}
			}else if(what==0){
			}
		}
	}
	

	/**
	 * 获取Application对象appContext
	 * @return
	 */
	public MiberenApplication getAppContext() {
		return appContext;
	}

	/**
	 * layout_wrapper中的最顶部的布局
	 * @return
	 */
	public RelativeLayout getRlTopBar() {
		return rlTopBar;
	}
	
	
	
	/****************************/
	/*以下是BaseActivity中自带的Handler
	 /****************************/
	private static class BaseActivityHandler extends Handler{
		WeakReference<BaseActivity> activityRefer;
		
		//弱引用持有Activity，避免内存泄露
		private BaseActivityHandler(BaseActivity activity){
			activityRefer=new WeakReference<BaseActivity>(activity);
		}
		
		@Override
		public void handleMessage(Message msg){
			final String text;
			if(msg.obj instanceof String){
				text=(String)msg.obj;
			}else{
				text=null;
			}
			// Text is shown by posting a further Runnable to the activity's own baseHandler, so
			// the toast runs on the main thread whichever thread called handleMessage.
			switch (msg.what) {
			case MSG_SHOW_ERROR:
				activityRefer.get().baseHandler.post(new Runnable(){
					@Override
					public void run() {
						if(text!=null)
							Utils.showError(activityRefer.get(), text);
						
					}});
				break;
			case MSG_SHOW_TIP:
				activityRefer.get().baseHandler.post(new Runnable(){
					@Override
					public void run() {
						if(text!=null)
							Utils.showTip(activityRefer.get(), text);
					}});
				break;
			}
		}
	}
	
	
	/**
	 * 在UI线程上显示Toast消息
	 * @param value 字符串
	 */
	protected void showTipOnUIThread(String value){
		if(value!=null){
			// handleMessage is called directly rather than sent, so the switch runs on the
			// caller's thread and only the inner post reaches the UI thread.
			Message msg=Message.obtain(baseHandler,MSG_SHOW_TIP);
			msg.obj=value;
			baseHandler.handleMessage(msg);
		}
	}
	
	/**
	 * 在UI线程上显示错误Toast消息
	 * @param value 字符串
	 */
	protected void showErrorOnUIThread(String value){
		if(value!=null){
			Message msg=Message.obtain(baseHandler,MSG_SHOW_ERROR);
			msg.obj=value;
			baseHandler.handleMessage(msg);
		}
	}
	

	
	/**
	 * 在startActivity调用之后执行，添加页面切换动画
	 */
	protected void addAnimAfterStartActivity(){
		overridePendingTransition(R.anim.enter_from_right,R.anim.stay_here);
	}
	

	/**
	 * 在已prepare了Looper的工作线程上调用：Toast（约3.5秒）消失且dialog不再显示后，退出该线程的Looper，
	 * 线程随之结束。
	 */
	protected void quitLooperWhenDone(final Dialog dialog) {
		// new Handler() binds to the current thread's Looper, which must already be prepared. The
		// check repeats every 4000 ms: a dialog shown for 6 s is still showing at 4 s, so it
		// reschedules, and at 8 s the Looper quits.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (dialog != null && dialog.isShowing())
					handler.postDelayed(this, 4000);
				else
					Looper.myLooper().quit();
			}
		}, 4000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed so the dialog's window is not left attached after the activity is destroyed.
		pbBaseActivity.dismiss();
	}
	


}
