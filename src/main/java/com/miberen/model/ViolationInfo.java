/*
 * Describes one traffic violation record. Its getters and setters carry the same fastjson key
 * names (BreakDate, BreakAddress, BreakScore and so on), so parsing and serializing use one set of
 * keys. Scores are normalized so that a missing value reads as "0". hasProcessed tests the status
 * text against HAS_PROCESSED.
 */
package com.miberen.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 违规信息类
 * 
 */
public class ViolationInfo {

	/**
	 * Any status other than HAS_PROCESSED, including null, makes hasProcessed return false.
	 */
	public static final String HAS_PROCESSED = "已处理";
	public static final String HAS_NOT_PROCESSED = "未处理";

	private String time;// 时间
	private String place; // 地点
	private String description; // 违规描述
	private String organization; // 所属机构
	private String status; // 处理端返回的状态
	private String carPKID;//车PKID
	private String driverCode;//驾驶证号
	private String carNo; //车牌
	private String carType;//车型
	private String score;//分数
	private String updateTime;//更新时间
	private String uid;//用户ID
	
	public ViolationInfo() {
	}

	/**
	 * Leaves status, score and the vehicle fields null. getScore then returns "0" and hasProcessed
	 * returns false.
	 */
	public ViolationInfo(String time, String place, String description,
			String organization) {
		this.time = time;
		this.place = place;
		this.description = description;
		this.organization = organization;
	}

	@JSONField(name = "BreakDate")
	public String getTime() {
		return time;
	}

	@JSONField(name = "BreakAddress")
	public String getPlace() {
		return place;
	}

	@JSONField(name = "BreakType")
	public String getDescription() {
		return description;
	}

	@JSONField(name = "organization")
	public String getOrganization() {
		return organization;
	}

	@JSONField(name = "BreakStatus")
	public String getStatus() {
		return status;
	}
	
	@JSONField(name = "CarPkid")
	public String getCarPKID() {
		return carPKID;
	}
	
	@JSONField(name = "DriverCode")
	public String getDriverCode() {
		return driverCode;
	}
	
	@JSONField(name = "CarNo")
	public String getCarNo() {
		return carNo;
	}
	
	
	@JSONField(name = "CarType")
	public String getCarType() {
		return carType;
	}
	
	@JSONField(name = "BreakScore")
	public String getScore() {
		// Together with setScore, both an absent score and the literal text "null" read as "0". An
		// empty string is returned as is.
		if(score == null){
			return "0";
		}
		return score;
	}
	
	@JSONField(name = "UpdateDate")
	public String getUpdateTime() {
		return updateTime;
	}
	
	@JSONField(name = "UserId")
	public String getUid() {
		return uid;
	}

	@JSONField(name = "BreakDate")
	public void setTime(String time) {
		this.time = time;
	}

	@JSONField(name = "BreakAddress")
	public void setPlace(String place) {
		this.place = place;
	}

	@JSONField(name = "BreakType")
	public void setDescription(String description) {
		this.description = description;
	}

	@JSONField(name = "organization")
	public void setOrganization(String organization) {
		this.organization = organization;
	}

	@JSONField(name = "BreakStatus")
	public void setStatus(String status) {
		this.status = status;
	}

	@JSONField(name = "CarPkid")
	public void setCarPKID(String carPKID) {
		this.carPKID = carPKID;
	}

	@JSONField(name = "DriverCode")
	public void setDriverCode(String driverCode) {
		this.driverCode = driverCode;
	}

	@JSONField(name = "CarNo")
	public void setCarNo(String carNo) {
		this.carNo = carNo;
	}

	@JSONField(name = "CarType")
	public void setCarType(String carType) {
		this.carType = carType;
	}

	@JSONField(name = "BreakScore")
	public void setScore(String score) {
		// Example: "null" stores "0", null stores null (read back as "0"), and "3" stores "3".
		if("null".equals(score)){
			this.score = "0";
		}else{
			this.score = score;
		}
		
	}

	@JSONField(name = "UpdateDate")
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	@JSONField(name = "UserId")
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Calling equals on the constant avoids a NullPointerException when status is null. "已处理"
	 * gives true; "未处理", null or any other text gives false.
	 */
	public boolean hasProcessed() {
		return HAS_PROCESSED.equals(getStatus());
	}
}
