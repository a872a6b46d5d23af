/*
 * Holds one name and value pair describing database state, such as the LAST_UPDATE entry, with
 * FIELDS naming the columns ID, INFO_NAME and INFO_VALUE.
 */
package com.miberen.model;

/**
 * 数据库的状态信息。用于记录数据库的最后更新日期等状态信息。
 *
 */
public class DBStateInfo {
	private int id;
	private String infoName;
	private String infoValue;

	public static final class FIELDS {
		public static final String ID = "ID";
		public static final String INFO_NAME = "INFO_NAME";
		public static final String INFO_VALUE = "INFO_VALUE";
	}

	public static final class INFO_NAMES {
		public final static String LAST_UPDATE = "LAST_UPDATE";
	}

	public DBStateInfo() {
	}

	/**
	 * This constructor leaves id at 0; only setId changes it.
	 */
	public DBStateInfo(String infoName, String infoValue) {
		this.infoName = infoName;
		this.infoValue = infoValue;
	}

	public int getId() {
		return id;
	}

	public String getInfoName() {
		return infoName;
	}

	public String getInfoValue() {
		return infoValue;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setInfoName(String infoName) {
		this.infoName = infoName;
	}

	public void setInfoValue(String infoValue) {
		this.infoValue = infoValue;
	}
}
