/*
 * Holds one FLFGDetail record as plain fields, with static tables of its column names.
 * FIELDS_NAME_IN_DB and FIELDS_NAME_IN_CHINESE pair each stored column with a display label, and
 * FIELDS gives the same names as single constants. The custom title and toString both return xxmc.
 * Two records are equal when their flfgid values match.
 */
package com.miberen.model;

import com.miberen.interfaces.ICanGetTitle;

/**
 * 
 * 法律法规详情类
 * 
 */
public class FLFGDetail implements ICanGetTitle {
	/**
	 * The two arrays are parallel by index and have nine entries each; index 2 pairs "CJRQ" with
	 * its label. A new column must go into both arrays at the same position.
	 */
	public static final String[] FIELDS_NAME_IN_DB = { "FLFGID", "CID",
			"CJRQ", "FWDXFL", "XXMC", "FWRQ", "WJBH", "XXNR", "ZRBM" };
	public static final String[] FIELDS_NAME_IN_CHINESE = { "FLFGID", "CID",
			"创建日期", "服务对象分类", "信息名称", "发文日期", "文件编号", "信息内容", "责任部门" };

	/**
	 * Besides the nine array columns, FIELDS also names CONTENT and SFSC, which have no field in
	 * this class.
	 */
	public static final class FIELDS {
		public static final String FLFGID = "FLFGID";
		public static final String CID = "CID";
		public static final String CJRQ = "CJRQ";
		public static final String FWDXFL = "FWDXFL";
		public static final String XXMC = "XXMC";
		public static final String FWRQ = "FWRQ";
		public static final String WJBH = "WJBH";
		public static final String XXNR = "XXNR";
		public static final String ZRBM = "ZRBM";
		public static final String CONTENT = "content";
		public static final String SFSC = "SFSC";
	}

	private String flfgid;
	private int cid;
	private String cjrq;
	private String fwdxfl;
	private String xxmc;
	private String fwrq;
	private String wjbh;
	private String xxnr;
	private String zrbm;

	public String getFlfgid() {
		return flfgid;
	}

	public void setFlfgid(String flfgid) {
		this.flfgid = flfgid;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getCjrq() {
		return cjrq;
	}

	public void setCjrq(String cjrq) {
		this.cjrq = cjrq;
	}

	public String getFwdxfl() {
		return fwdxfl;
	}

	public void setFwdxfl(String fwdxfl) {
		this.fwdxfl = fwdxfl;
	}

	public String getXxmc() {
		return xxmc;
	}

	public void setXxmc(String xxmc) {
		this.xxmc = xxmc;
	}

	public String getFwrq() {
		return fwrq;
	}

	public void setFwrq(String fwrq) {
		this.fwrq = fwrq;
	}

	public String getWjbh() {
		return wjbh;
	}

	public void setWjbh(String wjbh) {
		this.wjbh = wjbh;
	}

	public String getXxnr() {
		return xxnr;
	}

	public void setXxnr(String xxnr) {
		this.xxnr = xxnr;
	}

	public String getZrbm() {
		return zrbm;
	}

	public void setZrbm(String zrbm) {
		this.zrbm = zrbm;
	}

	@Override
	public String toString() {
		return getXxmc();
	}
	
	@Override
	public boolean equals(Object obj) {
		// instanceof is false for null, so equals(null) returns false. Otherwise only flfgid is
		// compared, and the other record's flfgid must not be null because equals is called on it.
		if(!(obj instanceof FLFGDetail)) {
			return false;
		} else {
			FLFGDetail detailData = (FLFGDetail) obj;
			return detailData.getFlfgid().equals(flfgid);
		}
		
	}

	@Override
	public String getCustomTitle() {
		return getXxmc();
	}

}
