/*
 * Wraps a Baidu map bus-line search result so it can be handed on both as an ICanGetTitle, titled
 * by the bus name, and as an ISupportShowDetailObj.
 */
package com.miberen.model;

import com.baidu.mapapi.search.MKBusLineResult;
import com.miberen.interfaces.ICanGetTitle;
import com.miberen.interfaces.ISupportShowDetailObj;

public class MKBusLineResultWrapper implements
		ISupportShowDetailObj, ICanGetTitle {

	private MKBusLineResult busLine;

	public MKBusLineResultWrapper(MKBusLineResult busLine) {
		this.busLine = busLine;
	}

	public MKBusLineResult getMKBusLineResult() {
		return busLine;
	}

	@Override
	public String getCustomTitle() {
		return busLine.getBusName();
	}

}
