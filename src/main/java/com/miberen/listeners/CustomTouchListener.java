/*
 * Turns a horizontal touch gesture into at most one left-slide or right-slide callback. onTouch
 * records the x position on press and marks the direction of each move step against the previous
 * x. On release it calls the callback only if every step went the same way and the finger ended at
 * least 15 pixels from where it went down.
 */
package com.miberen.listeners;

import android.view.MotionEvent;
import android.view.View;

/*
 * 因为该类继承了OnTouchListener接口，所以在产生时需要overide其中的onTouch方法
 */
public class CustomTouchListener implements View.OnTouchListener {
	private boolean hasMoveLeft = false;
	private boolean hasMoveRight = false;
	private float posXDown;
	private float posXMoved;
	private ICustomTouchListenerCallback callback;

	public CustomTouchListener(ICustomTouchListenerCallback callback) {
		if (callback == null) {
			throw new IllegalArgumentException("callback can not be null!");
		} else {
			this.callback = callback;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		// 触摸屏幕时刻
		case MotionEvent.ACTION_DOWN:
			posXDown = event.getX();// 横坐标
			posXMoved = event.getX();
			hasMoveLeft = false;
			hasMoveRight = false;
			break;

		// 触摸并移动时刻
		case MotionEvent.ACTION_MOVE:
			// 向左滑动
			if (event.getX() - posXMoved < 0) {
				hasMoveLeft = true;
			}
			// 向右滑动
			else if (event.getX() - posXMoved > 0) {
				hasMoveRight = true;
			}
			posXMoved = event.getX();
			break;
		// 终止触摸时刻
		case MotionEvent.ACTION_UP:
			if (hasMoveLeft && hasMoveRight) {
				break;
			}
			// 如果侧滑距离足够短，则不做响应
			if (Math.abs(event.getX() - posXDown) < 15) {
				break;
			}
			if (hasMoveLeft) {
				callback.doAfterSlideLeft();
			}

			if (hasMoveRight) {
				callback.doAfterSlideRight();
			}
			break;
		}
		// Returning true consumes every event, which keeps the later MOVE and UP events of the
		// gesture coming to this listener.
		return true;
	}

	public interface ICustomTouchListenerCallback {
		void doAfterSlideLeft();

		void doAfterSlideRight();
	}
}
