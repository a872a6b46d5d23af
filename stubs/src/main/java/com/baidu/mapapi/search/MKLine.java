// Stand-in for the Baidu search SDK's MKLine (SDK not available): one bus ride of a transit plan.
package com.baidu.mapapi.search;

public class MKLine {
	private final String title, tip;
	private final MKPoiInfo getOn;

	MKLine(String title, String tip, MKPoiInfo getOn) {
		this.title = title;
		this.tip = tip;
		this.getOn = getOn;
	}

	public String getTitle() {
		return title;
	}

	public String getTip() {
		return tip;
	}

	public MKPoiInfo getGetOnStop() {
		return getOn;
	}
}
