// Stand-in for the AMap SDK's MapActivity (SDK not available): a plain Activity.
package com.amap.mapapi.map;

import android.app.Activity;

public class MapActivity extends Activity {
}
