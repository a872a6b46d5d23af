/*
 * Shows a map bubble whose height is estimated from its title and summary text and whose bottom
 * center sits on a geographic point of a MapView. The Context-only constructor inflates the layout
 * and fixes the width at 320 px. Call setTitle and setSummary before placeBottomCenterAt, because
 * it measures the current text to size the window, then converts the point to screen coordinates
 * and shows it.
 */
package com.miberen.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.miberen.R;

public class SimplePopupWindow extends PopupWindow {

	
	private static final String LINE_BREAK_SIGN = "\n";
	
	/**
	 * 显示文本的高度占窗口总高度的百分比  
	 */
	private static final float PERCENT_TEXT_AREA_HEIGHT = 100f / 210f;
	
	
	private Context context;

	private TextView tvSummary;

	private TextView tvTitle;
	
	private int widthWindow;
	
	/**
	 * Extra left shift used when placing the bubble; the constructor sets it to 2 * 5.5 = 11 px.
	 */
	private int deltaX;

	public SimplePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SimplePopupWindow(Context context) {
		super(context);
		this.context = context;
		LayoutInflater inflater = LayoutInflater.from(this.context);
		this.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_trasparent));
		
		this.setContentView(inflater.inflate(R.layout.layout_bubble_dialog, null));
		
		this.tvSummary = (TextView) this.getContentView().findViewById(R.id.tv_summary_layout_bubble_dialog);
		this.tvTitle = ((TextView) this.getContentView().findViewById(R.id.tv_title_layout_bubble_dialog));
		this.setOutsideTouchable(true);
		
		int ratioX = 2;
		widthWindow = 320;
		this.setWidth(widthWindow);
		this.deltaX = (int) (ratioX * 5.5);
		
	}
	
	public void setTitle(String title) {
		if (title != null) {
			this.tvTitle.setText(title);
		}
	}
	
	public void setSummary(String summary) {
		if (summary != null) {
			this.tvSummary.setText(summary);
		}
    }

	private Point getParentLeftTop (MapView parent) {
		Point result = new Point();
		int[] location = new int[2];
		parent.getLocationOnScreen(location);
		result.x = location[0];
		result.y = location[1];
		return result;
	}
	
	private int getSuitableHeightForWindow () {
		int widthWindow = this.getWidth();
		String title = this.tvTitle.getText().toString();
		TextPaint paintTitle = this.tvTitle.getPaint();
		String summary = this.tvSummary.getText().toString();
		TextPaint paintSummary = this.tvSummary.getPaint();
		int heightTitle = getSuitableHeightFor(title, paintTitle, widthWindow);
		int heightSummary = getSuitableHeightFor(summary, paintSummary, widthWindow);
		// Text fills 100/210 of the bubble, so the text height is scaled by 2.1: a 40 px title
		// plus a 60 px summary gives about 210 px.
		return (int) (1f * (heightTitle + heightSummary) / PERCENT_TEXT_AREA_HEIGHT);
	}
	
	/**
	 * 根据文字长度和字体大小以及给定宽度预估应该占用的高度，可以在任意context中使用，不绑定为指定TextView。
	 * 处理由于换行符导致的高度增加；文本为空时使用默认文字的高度。
	 */
	private int getSuitableHeightFor(String text, TextPaint paint, int width) {
		int heightTotal = 0;
		
		Rect rectDefault = new Rect();
		paint.getTextBounds("默认", 0, "默认".length(), rectDefault);
		
		if (text != null && !text.trim().equals("")) {
			Paint.FontMetrics metric = paint.getFontMetrics();
			float fontHeight = metric.descent - metric.ascent;
			
			// split drops trailing empty pieces, so a final newline adds no line.
			String[] strArray = text.split(LINE_BREAK_SIGN);
			
			for (int i = 0; i < strArray.length; i ++) {
				String currentPiece = strArray[i];
				float widthPiece = paint.getFontSpacing() * currentPiece.length();
				// Width is estimated as font spacing times character count: spacing 20 and 30
				// characters gives 600 / 320, truncated to 1, plus 1, so 2 lines; a piece exactly
				// as wide as the window also counts as 2.
				int lineCount = (int) (widthPiece / width) + 1;
				// The compound assignment truncates the float sum to int for each piece.
				heightTotal += lineCount * (fontHeight + 5);
			}
		} else {
			heightTotal = rectDefault.height();
		}
		
		return heightTotal;
	}
	
	
	/**
	 * 将对话框的底部中间位置放置到给定的point位置上。  
	 */
	public void placeBottomCenterAt (GeoPoint geoPoint,  MapView parent) {
		
		int heightWindow = getSuitableHeightForWindow();
		// The height must be set before getHeight is read for the vertical offset.
		this.setHeight(heightWindow);
		Point pointParent = getParentLeftTop(parent);
		
		Point pointTarget = parent.getProjection().toPixels(geoPoint, null);
		
		// Centers on the target, then shifts left by deltaX: target x 200 with the map at screen x
		// 0 gives 200 - 160 - 11 = 29.
		int x = pointTarget.x - this.getWidth() / 2 + pointParent.x - deltaX;
		// Subtracting the full height puts the bubble's bottom edge on the target point.
		int y = pointTarget.y + pointParent.y - this.getHeight();
		
		this.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
	}

}
