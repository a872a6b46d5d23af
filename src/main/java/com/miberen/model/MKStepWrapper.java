/*
 * Wraps one Baidu map route step as an ICanGetTitle whose title is the step's content text.
 */
package com.miberen.model;

import com.baidu.mapapi.search.MKStep;
import com.miberen.interfaces.ICanGetTitle;

public class MKStepWrapper implements ICanGetTitle {

	private MKStep step;

	public MKStepWrapper(MKStep step) {
		this.step = step;
	}

	@Override
	public String getCustomTitle() {
		return step.getContent();
	}

	public MKStep getMkStep() {
		return step;
	}

}
