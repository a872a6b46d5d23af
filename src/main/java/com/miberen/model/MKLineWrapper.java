/*
 * Wraps a Baidu map MKLine as an ICanGetTitle whose title is the line's tip text, read on each
 * call.
 */
package com.miberen.model;

import com.baidu.mapapi.search.MKLine;
import com.miberen.interfaces.ICanGetTitle;

public class MKLineWrapper implements ICanGetTitle {

	private MKLine line;

	public MKLineWrapper(MKLine line) {
		this.line = line;
	}

	public MKLine getMKLine() {
		return line;
	}

	@Override
	public String getCustomTitle() {
		return line.getTip();
	}

}
