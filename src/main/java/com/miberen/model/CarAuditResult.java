/*
 * Holds one vehicle's audit outcome, parsed from the JSON keys CAR_PKID, CAR_CARLICENSE and
 * ISAUDIT.
 */
package com.miberen.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.miberen.interfaces.ICanGetSummary;
import com.miberen.interfaces.ICanGetTitle;

/**
 * 车辆的审核结果。
 *
 */
public class CarAuditResult implements ICanGetTitle, ICanGetSummary {
	private String carGUID;
	private String carLicense;
	private String auditFlag;

	@JSONField(name = "CAR_PKID")
	public String getCarGUID() {
		return carGUID;
	}

	@JSONField(name = "CAR_CARLICENSE")
	public String getCarLicense() {
		return carLicense;
	}

	@JSONField(name = "ISAUDIT")
	public String getAuditFlag() {
		return auditFlag;
	}

	@JSONField(name = "CAR_PKID")
	public void setCarGUID(String carGUID) {
		this.carGUID = carGUID;
	}

	@JSONField(name = "CAR_CARLICENSE")
	public void setCarLicense(String carLicense) {
		this.carLicense = carLicense;
	}

	@JSONField(name = "ISAUDIT")
	public void setAuditFlag(String auditFlag) {
		this.auditFlag = auditFlag;
	}

	@Override
	public String getCustomTitle() {
		// Uses the same prefix as Car.getCustomTitle, so both list the plate the same way.
		return "鲁" + getCarLicense();
	}

	@Override
	public String getSummary() {
		// Translates the ISAUDIT code through Car.AUDIT_FLAG_NAME_MAP, so "1" becomes the passed
		// label; a code outside 0, 1 and 2 gives null.
		return Car.AUDIT_FLAG_NAME_MAP.get(getAuditFlag());
	}
}
