/*
 * Wraps a Baidu transit route plan so it serves both as an ICanGetTitle, titled by the plan's
 * content text, and as an ISupportShowDetailObj.
 */
package com.miberen.model;

import com.baidu.mapapi.search.MKTransitRoutePlan;
import com.miberen.interfaces.ICanGetTitle;
import com.miberen.interfaces.ISupportShowDetailObj;

public class MKTransitRoutePlanWrapper implements ICanGetTitle,
		ISupportShowDetailObj {

	private MKTransitRoutePlan plan;

	/**
	 * Rejecting null here lets getCustomTitle call plan.getContent() without a check.
	 */
	public MKTransitRoutePlanWrapper(MKTransitRoutePlan plan) {
		if (plan == null) {
			throw new IllegalArgumentException("plan不能为空");
		}
		this.plan = plan;
	}

	public MKTransitRoutePlan getMKTransitRoutePlan() {
		return plan;
	}

	@Override
	public String getCustomTitle() {
		return plan.getContent();
	}

}
