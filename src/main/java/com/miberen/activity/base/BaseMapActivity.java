/*
 * Map-screen counterpart of BaseActivity built on MapActivity. onCreate loads the same wrapper
 * layout, hides the right top-bar button, adds the subclass view from getContentView, then calls
 * initialize. It has the same title, right-button, inflate and navigation helpers, but no progress
 * dialog, requests or toast support. Navigation plays no entry animation, and back finishes
 * directly with no handleBackClick hook.
 */
package com.miberen.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.mapapi.map.MapActivity;
import com.miberen.R;

public abstract class BaseMapActivity extends MapActivity{

	private LinearLayout contentWrapper;
	private TextView tvTitle;
	private Button btnRightOnTopBar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_wrapper);
		btnRightOnTopBar=(Button)findViewById(R.id.btn_right_layout_wrapper);
		btnRightOnTopBar.setVisibility(View.GONE);
		initRightButtonListener();
		
		tvTitle=(TextView) findViewById(R.id.tv_title_layout_wrapper);
		contentWrapper=(LinearLayout)findViewById(R.id.ll_content_wrapper);
		// Content is added before initialize so initialize can find views inside it.
		initContentView();
		initialize();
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
	
	public void setRightButtonVisibleOnTopBar(int visibilityType){
		// Any other value, e.g. 5, hides the button with GONE.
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
	 * 填充/加载某个View进该Activity的布局当中。
	 * @param resId
	 * @param root
	 * @return
	 */
	protected View inflateView(int resId,ViewGroup root){
		return this.getLayoutInflater().inflate(resId, root);
	}
	
	private void initContentView(){
		View v=getContentView();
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
	protected void setTopTitle(String text){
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
		// No transition override here, so the platform's default animation applies.
		startActivity(intent);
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
		// Only the wrapper's back button finishes the screen, sliding it out to the right; there
		// is no hook to keep it open.
		if(view.getId()==R.id.ib_back_layout_wrapper){
			finish();
			overridePendingTransition(0, R.anim.exit_from_right);//将此页面移除屏幕，让位于下一个页面
		}
		
	}
}
