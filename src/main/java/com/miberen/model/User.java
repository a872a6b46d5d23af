/*
 * Holds the app user's device identifiers, phone number, password and session in one lazily
 * created shared instance. Fastjson serializes it under the keys imei, phone and password through
 * the annotated getters. getLoginInfoJSON builds a separate two-key login object by hand.
 */
package com.miberen.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 用户类
 * 
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;
	private String userId;
	private String IMEI;
	private String IMSI;
	private String phoneNo;
	private Boolean isActive;
	private String passWord;
	private String userSession;
	/**
	 * The one shared instance. getInstance creates it, and getUser only reads it.
	 */
	private static User user;

	/**
	 * Starting every string at "" and isActive at false means the getters return no null until a
	 * setter stores one.
	 */
	private User() {
		userId = "";
		IMEI = "";
		IMSI = "";
		phoneNo = "";
		isActive = false;
		passWord = "";
		userSession = "";
	}

	public static User getInstance() {
		if (user == null) {
			user = new User();
		}
		return user;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setIMEI(String iMEI) {
		IMEI = iMEI;
	}

	public void setIMSI(String iMSI) {
		IMSI = iMSI;
	}

	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}

	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	public void setUserSession(String userSession) {
		this.userSession = userSession;
	}

	/**
	 * A null or empty number is ignored and the previous value kept. A "+86" prefix is stripped,
	 * so "+8613812345678" is stored as "13812345678".
	 */
	public void setPhoneNo(String phoneNo) {
		if (phoneNo == null || phoneNo.equals("")) {
			return;
		} else {
			if (phoneNo.startsWith("+86")) {
				this.phoneNo = phoneNo.substring(3);
			} else {
				this.phoneNo = phoneNo;
			}
		}
	}

	public String getUserId() {
		return userId;
	}

	@JSONField(name = "imei")
	public String getIMEI() {
		return IMEI;
	}

	public String getIMSI() {
		return IMSI;
	}

	@JSONField(name = "phone")
	public String getPhoneNo() {
		return phoneNo;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	// 密码默认是手机号的后四位
	@JSONField(name = "password")
	public String getPassWord() {
		// substring(7) keeps the last four characters of an 11-digit number: "13812345678" gives
		// "5678". Other numbers (as one from the SIM) have no default password. The derived value is
		// cached in passWord.
		if(phoneNo == null || phoneNo.equals("")) {
			// With no phone number, any password stored by setPassWord is not returned.
			return "";
		} else {
			// A password set through setPassWord is kept; the default is derived only when the
			// stored value is null or empty.
			if((passWord==null||"".equals(passWord)) && hasPhoneNo()) {
				passWord = phoneNo.substring(7);
			}
			return passWord;
		}
	}

	public String getUserSession() {
		return userSession;
	}

	/**
	 * Returns null until getInstance has been called once.
	 */
	public static User getUser() {
		return user;
	}
	
	/**
	 * Only the length is checked, not that the characters are digits.
	 */
	public boolean hasPhoneNo(){
		return phoneNo!=null && phoneNo.length()==11;
	}

	/**
	 * serialize = false keeps this string out of fastjson's output for User itself.
	 */
	@JSONField(serialize = false)
	public String getLoginInfoJSON() {
		StringBuffer loginInfoJSON = new StringBuffer();
		loginInfoJSON.append("{");
		loginInfoJSON.append("\"");
		loginInfoJSON.append("phone");
		loginInfoJSON.append("\"");
		loginInfoJSON.append(":");
		// toJSONString on a String yields a quoted, escaped literal, so the result reads like
		// {"phone":"13812345678", "password":"5678"}.
		loginInfoJSON.append(JSON.toJSONString(phoneNo != null ? phoneNo : ""));
		loginInfoJSON.append(", ");
		loginInfoJSON.append("\"");
		loginInfoJSON.append("password");
		loginInfoJSON.append("\"");
		loginInfoJSON.append(":");
		// 密码默认是手机号的后四位
		loginInfoJSON.append(JSON.toJSONString(passWord != null ? getPassWord() : ""));
		loginInfoJSON.append("}");
		return loginInfoJSON.toString();
	}
}
