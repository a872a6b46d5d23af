/*
 * Wraps a Baidu map point-of-interest result as an ICanGetTitle titled by its name field. The
 * constructor rejects null with IllegalArgumentException, so getCustomTitle can read info
 * directly.
 */
package com.miberen.model;

import com.baidu.mapapi.search.MKPoiInfo;
import com.miberen.interfaces.ICanGetTitle;

public class MKPoiInfoWrapper implements ICanGetTitle {

	private MKPoiInfo info;

	public MKPoiInfoWrapper(MKPoiInfo info) {
		if (info == null) {
			throw new IllegalArgumentException("info 不能为空");
		}
		this.info = info;
	}

	@Override
	public String getCustomTitle() {
		return info.name;
	}

	public MKPoiInfo getMKPoiInfo() {
		return info;
	}
}
