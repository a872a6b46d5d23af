// Stand-in for the Baidu search SDK's MKPoiInfo (SDK not available): one place, bus stop (address = its lines, ";"-joined) or bus line.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPoiInfo {
	public String name, address, uid;
	public GeoPoint pt;
	public int ePoiType;
	String keys;

	@Override
	public String toString() {
		return name;
	}
}
