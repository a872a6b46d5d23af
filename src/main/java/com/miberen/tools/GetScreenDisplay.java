/*
 * Reads the default display's width and height in pixels for an Activity or an ActivityGroup. Both
 * overloads write into one shared static Point and return that same object, so each call
 * overwrites what earlier callers got back.
 */
package com.miberen.tools;

import android.app.Activity;
import android.app.ActivityGroup;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class GetScreenDisplay
{

	private static Point screenSize = new Point();

	public static Point get_h_w(Activity activity)
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// x receives the width and y the height.
		screenSize.x = dm.widthPixels;
		screenSize.y = dm.heightPixels;
		return screenSize;
	}

	public static Point get_h_w(ActivityGroup activity)
	{
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenSize.x = dm.widthPixels;
		screenSize.y = dm.heightPixels;
		return screenSize;
	}

}
