/*
 * Holds one nearby place that fastjson fills from JSON. The setters carry the Police-prefixed key
 * names, so parsing fills id, name, address and two float coordinates.
 */
package com.miberen.model;

import com.alibaba.fastjson.annotation.JSONField;

public class NearbyPlaceInfo {

	private String id;
	private String name;
	private String address;

	/**
	 * jd is filled from PoliceGpsX and wd from PoliceGpsY. Only the setters carry these mapped
	 * names.
	 */
	private float jd;
	private float wd;

	@JSONField(name = "PolicePkid")
	public void setId(String id) {
		this.id = id;
	}

	@JSONField(name = "PoliceName")
	public void setName(String name) {
		this.name = name;
	}

	@JSONField(name = "PoliceAddress")
	public void setAddress(String address) {
		this.address = address;
	}

	@JSONField(name = "PoliceGpsX")
	public void setJd(float jd) {
		this.jd = jd;
	}

	@JSONField(name = "PoliceGpsY")
	public void setWd(float wd) {
		this.wd = wd;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public float getJd() {
		return jd;
	}

	public float getWd() {
		return wd;
	}

}
