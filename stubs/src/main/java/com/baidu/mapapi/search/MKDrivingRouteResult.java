// Stand-in for the Baidu search SDK's MKDrivingRouteResult (SDK not available).
package com.baidu.mapapi.search;

public class MKDrivingRouteResult {
	private final MKPlanNode start;
	private final MKRoutePlan plan;

	MKDrivingRouteResult(MKPlanNode start, MKRoutePlan plan) {
		this.start = start;
		this.plan = plan;
	}

	/**
	 * The index is ignored in this stub, so every i gives the one plan, while the Baidu SDK
	 * returns the i-th plan.
	 */
	public MKRoutePlan getPlan(int i) {
		return plan;
	}

	public MKPlanNode getStart() {
		return start;
	}
}
