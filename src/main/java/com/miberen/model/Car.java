/*
 * Describes one vehicle and its owner, stored in androrm CharField fields. fastjson converts it to
 * and from JSON under accessor names that differ from the field names, for example carNo as
 * carLicense and carVIN as discern. The frame number, address, audit flag and guid are read from
 * JSON but left out of serialized output. getValuesWithoutID builds a ContentValues row keyed by
 * FIELDS, the two getQueryJSONString methods build org.json query bodies, and getSummary and
 * getCustomTitle supply list text. AUDIT_FLAG codes and AUDIT_FLAG_NAME labels are linked in both
 * directions by two static maps.
 */
package com.miberen.model;

import android.content.ContentValues;

import com.alibaba.fastjson.annotation.JSONField;
import com.miberen.interfaces.ICanGetSummary;
import com.miberen.interfaces.ICanGetTitle;
import com.orm.androrm.Model;
import com.orm.androrm.field.CharField;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 车辆
 */
public class Car extends Model implements ICanGetTitle, ICanGetSummary {
	/**
	 * Each column is a CharField reached through get and set; the accessors below unwrap them to
	 * plain strings.
	 */
	protected CharField carType = new CharField(); // 车型
	protected CharField carNo = new CharField(); // 车牌号
	protected CharField carFrameNo = new CharField(); // 车架号
	protected CharField carEngineNo = new CharField(); // 发动机号
	protected CharField carVIN = new CharField();
	protected CharField ownerName = new CharField();
	protected CharField ownerDrivingLicence = new CharField();
	protected CharField ownerAddress = new CharField();
	protected CharField ownerPhone = new CharField();
	protected CharField ownerIC = new CharField();
	protected CharField auditFlag = new CharField(); // 审核状态标识
	protected CharField guid = new CharField();

	// 用来jsonString转换成对象的。
	public Car() {
		// When parsed JSON has no name key, the setter is never called and getOwnerName still
		// returns an empty string.
		ownerName.set(""); // 车主姓名默认为空
	}

	@JSONField(name = "carType")
	public String getCarType() {
		return carType.get();
	}

	@JSONField(name = "carLicense")
	public String getCarNo() {
		return carNo.get();
	}

	/**
	 * Left out of output, yet setCarFrameNo reads the key carFrame, so the frame number comes in
	 * from JSON but goes out only through the query methods and getValuesWithoutID.
	 */
	@JSONField(serialize = false)
	public String getCarFrameNo() {
		return carFrameNo.get();
	}

	@JSONField(name = "engineno")
	public String getCarEngineNo() {
		return carEngineNo.get();
	}

	@JSONField(name = "discern")
	public String getCarVIN() {
		return carVIN.get();
	}

	@JSONField(name = "name")
	public String getOwnerName() {
		return ownerName.get();
	}

	@JSONField(name = "code")
	public String getOwnerDrivingLicence() {
		return ownerDrivingLicence.get();
	}

	@JSONField(serialize = false)
	public String getOwnerAddress() {
		return ownerAddress.get();
	}

	@JSONField(name = "phone")
	public String getOwnerPhone() {
		return ownerPhone.get();
	}

	@JSONField(name = "IDcard")
	public String getOwnerIC() {
		return ownerIC.get();
	}

	@JSONField(serialize = false)
	public String getAuditFlag() {
		return auditFlag.get();
	}

	@JSONField(serialize = false)
	public String getGuid() {
		return guid.get();
	}

	@JSONField(name = "carType")
	public void setCarType(String carType) {
		this.carType.set(carType);
	}

	@JSONField(name = "carLicense")
	public void setCarNo(String carNo) {
		this.carNo.set(carNo);
	}

	@JSONField(name = "carFrame")
	public void setCarFrameNo(String carFrameNo) {
		this.carFrameNo.set(carFrameNo);
	}

	@JSONField(name = "engineno")
	public void setCarEngineNo(String carEngineNo) {
		this.carEngineNo.set(carEngineNo);
	}

	@JSONField(name = "discern")
	public void setCarVIN(String carVIN) {
		this.carVIN.set(carVIN);
	}

	@JSONField(name = "name")
	public void setOwnerName(String ownerName) {
		this.ownerName.set(ownerName);
	}

	@JSONField(name = "code")
	public void setOwnerDrivingLicence(String ownerDrivingLicence) {
		this.ownerDrivingLicence.set(ownerDrivingLicence);
	}

	@JSONField(name = "address")
	public void setOwnerAddress(String ownerAddress) {
		this.ownerAddress.set(ownerAddress);
	}

	@JSONField(name = "phone")
	public void setOwnerPhone(String ownerPhone) {
		this.ownerPhone.set(ownerPhone);
	}

	@JSONField(name = "IDcard")
	public void setOwnerIC(String ownerIC) {
		this.ownerIC.set(ownerIC);
	}

	@JSONField(name = "auditFlag")
	public void setAuditFlag(String auditFlag) {
		this.auditFlag.set(auditFlag);
	}

	/**
	 * Not annotated, so when parsing fastjson matches it to the default property name guid.
	 */
	public void setGuid(String guid) {
		this.guid.set(guid);
	}

	@JSONField(serialize = false)
	public ContentValues getValuesWithoutID() {
		ContentValues values = new ContentValues();
		// TITLE stores the composed display title, not the bare plate number.
		values.put(FIELDS.TITLE, getCustomTitle());
		values.put(FIELDS.CAR_TYPE, getCarType());
		values.put(FIELDS.CAR_NO, getCarNo());
		values.put(FIELDS.CAR_FRAME_NO, getCarFrameNo());
		values.put(FIELDS.CAR_ENGINE_NO, getCarEngineNo());
		return values;
	}

	@JSONField(serialize = false)
	@Override
	public String getSummary() {
		// Builds three lines: plate and type joined by a slash, then the frame number, then the
		// engine number; a null value is appended as the text null.
		StringBuffer summary = new StringBuffer();
		summary.append("车牌号：");
		summary.append(getCarNo());
		summary.append("/");
		summary.append("种类：");
		summary.append(getCarType());
		summary.append("\n");
		summary.append("车架号：");
		summary.append(getCarFrameNo());
		summary.append("\n");
		summary.append("发动机号：");
		summary.append(getCarEngineNo());
		return summary.toString();
	}

	@JSONField(serialize = false)
	public String getQueryJSONString() {
		// Keys here are carNo, carFrameNo and carEngineNo rather than the fastjson names; org.json
		// drops a key whose value is null, so a missing plate leaves carNo out.
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("carNo", getCarNo());
			jsonObj.put("carFrameNo", getCarFrameNo());
			jsonObj.put("carEngineNo", getCarEngineNo());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	@JSONField(serialize = false)
	public String getQueryJSONStringWithPhoneNo(String phoneNo) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("carNo", getCarNo());
			jsonObj.put("carFrameNo", getCarFrameNo());
			jsonObj.put("carEngineNo", getCarEngineNo());
			// A null phone number is sent as an empty string, so phoneNo is present even when the
			// other keys are dropped for null values.
			if (phoneNo == null) {
				jsonObj.put("phoneNo", "");
			} else {
				jsonObj.put("phoneNo", phoneNo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	public static final class FIELDS {
		public static final String ID = "ID";
		public static final String CAR_TYPE = "CAR_TYPE";
		public static final String CAR_NO = "CAR_NO";
		public static final String CAR_FRAME_NO = "CAR_FRAME_NO";
		public static final String CAR_ENGINE_NO = "CAR_ENGINE_NO";
		public static final String TITLE = "TITLE";
	}

	public static final class FIELDS_NAME {
		public static final String AUDIT_FLAG = "auditFlag";
	}

	/**
	 * 用来标识审核状态的常量
	 */
	public static final class AUDIT_FLAG {
		public final static String AUDIT_NOT = "0"; // 尚未审核
		public final static String AUDIT_PASSED = "1"; // 审核成功
		public final static String AUDIT_PASSED_NOT = "2"; // 审核未通过
	}

	public static final class AUDIT_FLAG_NAME {
		public final static String AUDIT_NOT = "尚未审核"; // 尚未审核
		public final static String AUDIT_PASSED = "审核成功"; // 审核成功
		public final static String AUDIT_PASSED_NOT = "审核失败"; // 审核未通过
	}

	/**
	 * Maps display name to code, for example "审核成功" to "1"; AUDIT_FLAG_NAME_MAP is the reverse
	 * lookup, so the two maps must be kept in step.
	 */
	public static final HashMap<String, String> AUDIT_FLAG_MAP = new HashMap<String, String>();
	static {
		// Label to code; looking up a label not listed here returns null.
		AUDIT_FLAG_MAP.put(AUDIT_FLAG_NAME.AUDIT_NOT, AUDIT_FLAG.AUDIT_NOT);
		AUDIT_FLAG_MAP
				.put(AUDIT_FLAG_NAME.AUDIT_PASSED, AUDIT_FLAG.AUDIT_PASSED);
		AUDIT_FLAG_MAP.put(AUDIT_FLAG_NAME.AUDIT_PASSED_NOT,
				AUDIT_FLAG.AUDIT_PASSED_NOT);
	}

	/**
	 * Code to label, used by CarAuditResult.getSummary; for example, "2" yields the failed label,
	 * and any other unlisted code yields null.
	 */
	public static final HashMap<String, String> AUDIT_FLAG_NAME_MAP = new HashMap<String, String>();
	static {
		AUDIT_FLAG_NAME_MAP.put(AUDIT_FLAG.AUDIT_NOT, AUDIT_FLAG_NAME.AUDIT_NOT);
		AUDIT_FLAG_NAME_MAP
				.put(AUDIT_FLAG.AUDIT_PASSED, AUDIT_FLAG_NAME.AUDIT_PASSED);
		AUDIT_FLAG_NAME_MAP.put(AUDIT_FLAG.AUDIT_PASSED_NOT,
				AUDIT_FLAG_NAME.AUDIT_PASSED_NOT);
	}

	/**
	 * Delegates to the title, so anything that prints the object shows the prefixed plate.
	 */
	@Override
	public String toString() {
		return getCustomTitle();
	}

	@JSONField(serialize = false)
	@Override
	public String getCustomTitle() {
		// Prefixes a fixed character to the plate number; a null plate gives that character
		// followed by the text null.
		return "鲁" + getCarNo();
	}
}
