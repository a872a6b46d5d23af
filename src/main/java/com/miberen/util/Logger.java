/*
 * Thin static pass-throughs to android.util.Log at the info and verbose levels.
 */
package com.miberen.util;

import android.util.Log;

public class Logger {
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void v(String tag, String msg) {
		Log.v(tag, msg);
	}
}
