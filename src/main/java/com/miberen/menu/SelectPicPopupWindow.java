/*
 * Full-width pop-up with take-photo, pick-photo and cancel buttons. All three report to the single
 * click listener the caller passes, so the caller must tell them apart by the clicked view.
 */
package com.miberen.menu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.miberen.R;

public class SelectPicPopupWindow extends PopupWindow {

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		// Inflated without a parent, so the window's size comes from the width and height set
		// below.
		View view = context.getLayoutInflater().inflate(R.layout.layout_select_pic_popup_window, null);
		view.findViewById(R.id.btn_take_photo_layout_select_pic_popup_window).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_pick_photo_layout_select_pic_popup_window).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel_layout_select_pic_popup_window).setOnClickListener(itemsOnClick);
		setContentView(view);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the window, rather than the activity beneath it, receives input while it is
		// shown.
		setFocusable(true);
	}
}
