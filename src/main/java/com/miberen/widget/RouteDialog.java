/*
 * Route-search dialog with autocompleting start and destination fields, three travel-mode buttons
 * and a search button, all reporting to an optional IRouteDialogCallback. Travel-mode buttons
 * react on touch-down: they take focus and tell the callback which mode was picked. The search
 * button passes both trimmed place names only when neither is empty. The window spans the full
 * width and is anchored top-left, with a vertical offset from the callback unless it returns -1.
 * Public methods let the caller set the dropdown adapters, show or hide the dropdowns, and read or
 * set the place names.
 */
package com.miberen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.miberen.R;
import com.miberen.util.Utils;

public class RouteDialog extends Dialog implements View.OnClickListener,View.OnTouchListener{
	private IRouteDialogCallback callback;
	private TextView tvTitle;
	private ImageButton ibTransit;
	private ImageButton ibDriving;
	private ImageButton ibWalk;
	private ImageButton ibSearch;
	private AutoCompleteTextView atvStart;//出发地编辑框
	private AutoCompleteTextView atvGoals;//目的地编辑框
	
	
	public RouteDialog(Context context,int theme,IRouteDialogCallback callback) {
		super(context,theme);
		// The callback may be null, and every call to it is guarded by hasCallback.
		this.callback=callback;
		this.setContentView(R.layout.layout_route_dialog);
		this.tvTitle=(TextView)findViewById(R.id.tv_title_layout_route_dialog);
		
		//初始化几个搜索方式按钮
		this.ibTransit=(ImageButton)findViewById(R.id.ib_roadsearch_tab_transit);
		ibTransit.setOnTouchListener(this);
		this.ibDriving=(ImageButton)findViewById(R.id.ib_roadsearch_tab_driving);
		ibDriving.setOnTouchListener(this);
		this.ibWalk=(ImageButton)findViewById(R.id.ib_roadsearch_tab_walk);
		ibWalk.setOnTouchListener(this);
		this.ibSearch=(ImageButton)findViewById(R.id.ib_roadsearch_search);
		ibSearch.setOnClickListener(this);
		//设置dialog显示位置
		WindowManager.LayoutParams params=this.getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		// With top-left gravity, params.y is an offset measured down from the top of the screen.
		params.gravity = Gravity.LEFT|Gravity.TOP;
		//设置dialog高度位置
		if(callback!=null&&callback.getYPosition()!=-1){
			params.y = callback.getYPosition();
		}
		// The modified attributes take effect only once they are set back on the window.
		this.getWindow().setAttributes(params);
		
		atvStart=(AutoCompleteTextView)findViewById(R.id.atv_roadsearch_start);
		atvGoals=(AutoCompleteTextView)findViewById(R.id.atv_roadsearch_goals);
		// Choosing a suggestion from either dropdown is forwarded with its position and id.
		atvStart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(RouteDialog.this.hasCallback()){
					RouteDialog.this.callback.doOnStartDropdownItemClick(parent, view, position, id);
				}
			}
		});
		atvGoals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(RouteDialog.this.hasCallback()){
					RouteDialog.this.callback.doOnGoalsDropdownItemClick(parent, view, position, id);
				}
			}
		});
	}

	public void setTitleVisibility(int visibility){
		// Values other than the three View visibility constants are ignored.
		if(visibility==View.VISIBLE||visibility==View.INVISIBLE||visibility==View.GONE){
			tvTitle.setVisibility(visibility);
		}
	}
	
	private boolean hasCallback(){
		return callback!=null;
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_roadsearch_search:// 开始搜索路径规划方案
			String sStart = atvStart.getText().toString().trim();
			String sGoals = atvGoals.getText().toString().trim();
			// Because the text is trimmed first, a field holding only spaces counts as empty and
			// shows the error instead of searching.
			if (!sStart.equals("") && !sGoals.equals("")) {
				if(hasCallback()){
					callback.doAfterSearchRouteButtonClicked(sStart,sGoals);
				}
			} else {
				Utils.showError(getContext(), "请输入正确的起点和终点！");
			}
			break;
		}
	}
	
	public void setStartATVAdapter(ArrayAdapter<?> adapter){
		atvStart.setAdapter(adapter);
	}
	
	public void showStartDropdown(){
		atvStart.showDropDown();
	}
	
	public void dismissStartDropdown(){
		atvStart.dismissDropDown();
	}
	
	public void setGoalATVAdapter(ArrayAdapter<?> adapter){
		atvGoals.setAdapter(adapter);
	}
	
	public void showGoalsDropdown(){
		atvGoals.showDropDown();
	}
	
	public void dismissGoalsDropdown(){
		atvGoals.dismissDropDown();
	}
	
	public void setStartPlaceName(String name){
		atvStart.setText(name);
	}
	
	public void setGoalsPlaceName(String name){
		atvGoals.setText(name);
	}
	
	public String getStartPlaceName(){
		return atvStart.getText().toString().trim();
	}
	
	public String getGoalsPlaceName(){
		return atvGoals.getText().toString().trim();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only touch-down is handled, so a single press triggers the mode change once rather than
		// on every move or release.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.ib_roadsearch_tab_transit:
				// requestFocusFromTouch gives the button focus even in touch mode, where plain
				// focus requests are normally ignored.
				this.ibTransit.requestFocusFromTouch();
				if(hasCallback()){
					callback.doAfterTrasitModeSelected();
				}
				break;
			case R.id.ib_roadsearch_tab_driving:
				this.ibDriving.requestFocusFromTouch();
				if(hasCallback()){
					callback.doAfterDrivingModeSelected();
				}
				break;
			case R.id.ib_roadsearch_tab_walk:
				this.ibWalk.requestFocusFromTouch();
				if(hasCallback()){
					callback.doAfterWalkModeSelected();
				}
				break;
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the button still gets its normal pressed
		// and click handling.
		return false;
	}
	
	public static interface IRouteDialogCallback {
		void doAfterSearchRouteButtonClicked(String sStart,String sGoals);
		void doAfterTrasitModeSelected();
		void doAfterDrivingModeSelected();
		void doAfterWalkModeSelected();
		void doOnStartDropdownItemClick(AdapterView<?> parent, View view,
				int position, long id);
		void doOnGoalsDropdownItemClick(AdapterView<?> parent, View view,
				int position, long id);
		/**
		 * Vertical window offset in pixels, or -1 to keep the default position.
		 */
		int getYPosition();
	}
}
