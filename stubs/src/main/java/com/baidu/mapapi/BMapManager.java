// Stand-in for the Baidu map SDK's manager (SDK not available): the stand-in map needs no engine.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}
}
