// Stand-in for the Baidu search SDK's MKPlanNode (SDK not available): a route end.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKPlanNode {
	public GeoPoint pt;
}
