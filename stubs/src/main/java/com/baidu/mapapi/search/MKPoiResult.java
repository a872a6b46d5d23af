// Stand-in for the Baidu search SDK's MKPoiResult (SDK not available).
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKPoiResult {
	private final ArrayList<MKPoiInfo> all;

	MKPoiResult(ArrayList<MKPoiInfo> all) {
		this.all = all;
	}

	public ArrayList<MKPoiInfo> getAllPoi() {
		return all;
	}
}
