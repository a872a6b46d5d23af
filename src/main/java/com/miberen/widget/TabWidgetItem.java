/*
 * Builds a tab button from two inflated layouts, a text view and a bottom border image, and marks
 * the selected tab by making that border 7 px tall instead of 2 px. The item's name defaults to
 * the first non-empty text given to setText, and getHeightSelfEstimate gives a rough height from
 * the current text and padding.
 */
package com.miberen.widget;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miberen.R;

public class TabWidgetItem extends RelativeLayout {
	
	/**
	 * 该视图需要显示的文本控件。  
	 */
	private TextView tvContent;
	
	/**
	 * 底部边界的提示  
	 */
	private ImageView ivBottomBorderActive;
	
	
	/**
	 * 当前按钮所代表的名称  
	 */
	private String name;

	public TabWidgetItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Both layouts must be inflated into this view before init looks up their children by id.
		inflater.inflate(R.layout.layout_tab_widget_item_text_view, this);
		inflater.inflate(R.layout.layout_tab_widget_item_icon, this);
		init();
	}

	public TabWidgetItem(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_tab_widget_item_text_view, this);
		inflater.inflate(R.layout.layout_tab_widget_item_icon, this);
		init();
	}

	
	private void init () {
		this.tvContent = (TextView) this.findViewById(R.id.tv_content_layout_tab_widget_item);
		this.ivBottomBorderActive = (ImageView) this.findViewById(R.id.iv_bottom_border_layout_tab_widget_item);
	}
	
	
	
	public int getHeightSelfEstimate () {
		int result = 0;
		
		TextPaint paint = this.tvContent.getPaint();
		String text = this.tvContent.getText().toString();
		
		Rect rect = new Rect();
		paint.getTextBounds(text, 0, text.length(), rect);
		String[] textArray = text.split("\n");
		// Bounds of the whole string are multiplied by the line count: 30 px bounds, two lines and
		// 8 + 8 padding give 60 + 16 + 10 = 86.
		int heightTextView = rect.height() * textArray.length; 
		
		result = heightTextView + (this.tvContent.getPaddingTop() + this.tvContent.getPaddingBottom());
		//预估一个高度
		result += 10;
		return result;
	}
	
	
	public void setActive () {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.ivBottomBorderActive.getLayoutParams();
		params.height = 7;
		// updateViewLayout reapplies the changed params so the border is laid out at its new
		// height.
		this.updateViewLayout(this.ivBottomBorderActive, params);
	}
	
	public void setNotActive () {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) this.ivBottomBorderActive.getLayoutParams();
		params.height = 2;
		this.updateViewLayout(this.ivBottomBorderActive, params);
		
	}
	
	public void setText (String text, int styleResID) {
		if (text != null) {
			this.tvContent.setText(text);
			// Name is taken from text only while it is null or empty, so later setText calls
			// change the shown text but keep the first name.
			if (name == null) {
				name = text;
			}
			
			if (name.equals("")) {
				name = text;
			}
			
			// -1 keeps the current text appearance.
			if (styleResID != -1) {
				this.tvContent.setTextAppearance(getContext(), styleResID);
			}
			
		}
			
	}
	
	public String getName () {
		return name;
	} 

	public void setName(String name) {
		this.name = name;
	}
	
	public String getText () {
		return this.tvContent.getText().toString();
	}
	
	public void setTextStyle (int styleID) {
		if (this.tvContent != null) {
			this.tvContent.setTextAppearance(this.getContext(), styleID);
		}
	}

}
