// Stand-in for the Baidu location SDK's options (SDK not available): only the scan span matters.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;

	public void setOpenGps(boolean open) {
	}

	/**
	 * Ignored in this stub, so fixes keep the raw coordinates from stubs.location, while the SDK
	 * converts fixes to the named coordinate type.
	 */
	public void setCoorType(String type) {
	}

	public void setScanSpan(int ms) {
		scanSpan = ms;
	}
}
