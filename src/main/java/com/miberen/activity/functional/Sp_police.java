/*
 * Shows the static sp_police layout and adds no behaviour of its own.
 */
package com.miberen.activity.functional;

import android.app.Activity;
import android.os.Bundle;

import com.miberen.R;

public class Sp_police extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sp_police);
	}
}
