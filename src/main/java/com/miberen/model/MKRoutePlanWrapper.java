/*
 * Wraps a Baidu route plan so it can be passed as an ISupportShowDetailObj. A null plan throws
 * IllegalArgumentException at construction.
 */
package com.miberen.model;

import com.baidu.mapapi.search.MKRoutePlan;
import com.miberen.interfaces.ISupportShowDetailObj;

public class MKRoutePlanWrapper implements ISupportShowDetailObj {

	private MKRoutePlan plan;

	public MKRoutePlanWrapper(MKRoutePlan plan) {
		if (plan == null) {
			throw new IllegalArgumentException("plan不能为空");
		}
		this.plan = plan;
	}

	public MKRoutePlan getMKRoutePlan() {
		return plan;
	}

}
