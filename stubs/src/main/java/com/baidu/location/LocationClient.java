// Stand-in for the Baidu location SDK (no device location service here): delivers BDLocation fixes later on the main thread; repeats every scan span of 1 s or more.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LocationClient {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BDLocationListener listener;
	private LocationClientOption option;
	private boolean started;
	private final Runnable fix = new Runnable() {
		@Override
		public void run() {
			listener.onReceiveLocation(BDLocation.device());
			if (option != null && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener l) {
		listener = l;
	}

	public void setLocOption(LocationClientOption o) {
		option = o;
	}

	public LocationClientOption getLocOption() {
		return option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(fix);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(fix);
	}

	public boolean isStarted() {
		return started;
	}

	public int requestLocation() {
		if (!started) {
			return 1;
		}
		handler.removeCallbacks(fix);
		handler.post(fix);
		return 0;
	}
}
