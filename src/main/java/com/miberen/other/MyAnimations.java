/*
 * Static helpers that slide a group's child views in from, or out to, an offset to the left of and
 * below each child; the slide-in is staggered. A rotation helper is also provided. initOffset must
 * run first, because offset stays 0 until it does.
 */
package com.miberen.other;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

/**
 * 展开/收起一组按钮的动画
 */
public class MyAnimations {
	private static int offset;

	public static void initOffset(Context context) {
		// About 10.667 dp converted to pixels and truncated; for example, a density of 2.0 gives
		// 21 px.
		offset = (int) (10.667 * context.getResources().getDisplayMetrics().density);
	}

	public static void startAnimationsIn(ViewGroup viewGroup, int durationMillis) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			child.setVisibility(View.VISIBLE);
			child.setClickable(true);
			Animation animation = new TranslateAnimation(-child.getLeft() - offset, 0, child.getTop() + offset, 0);
			animation.setDuration(durationMillis);
			// Staggers the start times over less than 100 ms. With 4 children the offsets are 0,
			// 20, 40 and 60 ms, from i*100/5.
			animation.setStartOffset(i * 100 / (viewGroup.getChildCount() + 1));
			child.startAnimation(animation);
		}
	}

	public static void startAnimationsOut(ViewGroup viewGroup, int durationMillis) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View child = viewGroup.getChildAt(i);
			Animation animation = new TranslateAnimation(0, -child.getLeft() - offset, 0, child.getTop() + offset);
			animation.setDuration(durationMillis);
			// Unlike startAnimationsIn, all children start together and are hidden and made
			// unclickable at once.
			child.startAnimation(animation);
			child.setVisibility(View.GONE);
			child.setClickable(false);
		}
	}

	public static Animation getRotateAnimation(float fromDegrees, float toDegrees, int durationMillis) {
		RotateAnimation rotate = new RotateAnimation(fromDegrees, toDegrees, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		rotate.setDuration(durationMillis);
		// fillAfter keeps the end angle after the animation finishes, so the control stays
		// rotated.
		rotate.setFillAfter(true);
		return rotate;
	}
}
