/*
 * RelativeLayout that swaps its children when clicked. On the first click it saves its children
 * and replaces them with a view from the callback, and the next click restores the saved children.
 * Only the callback constructor registers the layout as its own click listener, so the
 * attribute-set constructor registers none.
 */
package com.miberen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class MetroRelativeLayout extends RelativeLayout implements android.view.View.OnClickListener{

	/**
	 * Children saved when the replacement view goes in, and re-added on the next click.
	 */
	private View childs[]=null;
	private IMetroRelativeLayoutCallback callback;
	/**
	 * True while the original children are showing, and false while the replacement view is.
	 */
	private boolean	isOriginalView=true;
	
	public MetroRelativeLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	public MetroRelativeLayout(Context context,IMetroRelativeLayoutCallback callback){
		super(context);
		this.callback=callback;
		this.setOnClickListener(this);
	}
	
	public void setCallback(IMetroRelativeLayoutCallback callback){
		this.callback=callback;
	}
	
	@Override
	public void onClick(View v) {
		// Nothing changes unless a callback is present, it asks for replacement and it supplies a
		// non-null view.
		if(callback!=null&&callback.replaceWhenClick()){
			View view =callback.getView(v);
			if(view!=null&&v instanceof MetroRelativeLayout){
				MetroRelativeLayout mrl=(MetroRelativeLayout)v;
				if(isOriginalView){
					// The children are copied before removeAllViews so that they can be restored
					// later.
					childs=new View[mrl.getChildCount()];
					for(int i=0;i<mrl.getChildCount();i++){
						childs[i]=mrl.getChildAt(i);
					}
					mrl.removeAllViews();
					mrl.addView(view);
					callback.doAfterViewHasPlacedInMetroLayout(mrl, view);
				}else{
					mrl.removeAllViews();
					for(int i=0;i<childs.length;i++){
						// Re-adding each child at its own index keeps the original order.
						mrl.addView(childs[i], i);
					}
				}
				// Flips only after a swap has actually happened.
				isOriginalView=!isOriginalView;
			}
		}
	}
	
	public static interface IMetroRelativeLayoutCallback {
		/**当点击事件发生时是否替换视图
		 * @return 返回true时替换视图，否则不修改任何视图，只触发点击事件
		 */
		boolean replaceWhenClick();
		/**当点击事件发生时获取替换的视图
		 * @param	v 引发点击事件的视图
		 * @return	返回需要替换的视图
		 */
		View getView(View v);
		/**视图替换之后处理
		 * @param	layout	装载另一个视图的MetroRelativeLayout
		 * @param	addedView	被添加的视图
		 */
		void doAfterViewHasPlacedInMetroLayout(MetroRelativeLayout layout,View addedView);
	}
}
