// Stand-in for the Baidu search SDK's MKRoute (SDK not available): steps and a summary tip.
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class MKRoute {
	private final List<MKStep> steps;
	private final String tip;

	MKRoute(List<MKStep> steps, String tip) {
		this.steps = steps;
		this.tip = tip;
	}

	public int getNumSteps() {
		return steps.size();
	}

	public MKStep getStep(int i) {
		return steps.get(i);
	}

	public GeoPoint getStart() {
		return steps.get(0).getPoint();
	}

	public String getTip() {
		return tip;
	}
}
