/*
 * Holds the detail of one guide entry, filled from JSON with capitalized keys such as Bsznid and
 * Swmc through the annotated setters. FIELDS lists the upper-case column names. FIELDS_ARRAY_DB
 * and FIELDS_ARRAY_CH_NAME are parallel arrays: index i of one names a column and index i of the
 * other gives its display label. Title and toString both return swmc, and equality depends only on
 * bsznid.
 */
package com.miberen.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.miberen.interfaces.ICanGetTitle;

/**
 * 事务办理指南的详情类
 * 
 */
public class BSZNDetail implements ICanGetTitle  {
	private String bsznid;
	private int cid;
	private String bldd;
	private String blqx;
	private String blsxzj;
	private String bsjg;
	private String cjrq;
	private String cjwt;
	private String fwsj;
	private String gzsj;
	private String swmc;
	private String blyj;

	/**
	 * Twelve entries whose order must match FIELDS_ARRAY_CH_NAME position by position.
	 */
	public static final String[] FIELDS_ARRAY_DB = { FIELDS.BSZNID, FIELDS.CID,
			FIELDS.BLDD, FIELDS.BLQX, FIELDS.BLSXZJ, FIELDS.BSJG, FIELDS.CJRQ,
			FIELDS.CJWT, FIELDS.FWSJ, FIELDS.GZSJ, FIELDS.SWMC, FIELDS.BLYJ };

	/**
	 * The first two entries reuse the column names themselves, so the id and cid columns are
	 * labelled with their raw names.
	 */
	public static final String[] FIELDS_ARRAY_CH_NAME = {
			BSZNDetail.FIELDS.BSZNID, BSZNDetail.FIELDS.CID, "办理地点",
			"办理期限", "办理所需证件", "办事机构", "创建日期", "常见问题", "发文时间", "工作时间", "事务名称",
			"办理依据" };

	/**
	 * Only the setters carry JSON names, so parsing reads keys such as Blyj, while writing uses
	 * the default names taken from the getters.
	 */
	@JSONField(name = "Blyj")
	public void setBlyj(String blyj) {
		this.blyj = blyj;
	}

	@JSONField(name = "Bsznid")
	public void setBsznid(String bsznid) {
		this.bsznid = bsznid;
	}

	@JSONField(name = "Bldd")
	public void setBldd(String bldd) {
		this.bldd = bldd;
	}

	@JSONField(name = "Blqx")
	public void setBlqx(String blqx) {
		this.blqx = blqx;
	}

	@JSONField(name = "Blsxzj")
	public void setBlsxzj(String blsxzj) {
		this.blsxzj = blsxzj;
	}

	@JSONField(name = "Bsjg")
	public void setBsjg(String bsjg) {
		this.bsjg = bsjg;
	}

	@JSONField(name = "Cid")
	public void setCid(int cid) {
		this.cid = cid;
	}

	@JSONField(name = "Cjrq")
	public void setCjrq(String cjrq) {
		this.cjrq = cjrq;
	}

	@JSONField(name = "Cjwt")
	public void setCjwt(String cjwt) {
		this.cjwt = cjwt;
	}

	@JSONField(name = "Fwsj")
	public void setFwsj(String fwsj) {
		this.fwsj = fwsj;
	}

	@JSONField(name = "Gzsj")
	public void setGzsj(String gzsj) {
		this.gzsj = gzsj;
	}

	@JSONField(name = "Swmc")
	public void setSwmc(String swmc) {
		this.swmc = swmc;
	}

	public String getBldd() {
		return bldd;
	}

	public String getBlqx() {
		return blqx;
	}

	public String getBlsxzj() {
		return blsxzj;
	}

	public String getBsjg() {
		return bsjg;
	}

	public int getCid() {
		return cid;
	}

	public String getCjrq() {
		return cjrq;
	}

	public String getCjwt() {
		return cjwt;
	}

	public String getFwsj() {
		return fwsj;
	}

	public String getGzsj() {
		return gzsj;
	}

	public String getSwmc() {
		return swmc;
	}

	public String getBsznid() {
		return bsznid;
	}

	public String getBlyj() {
		return blyj;
	}

	@Override
	public String getCustomTitle() {
		return getSwmc();
	}

	@Override
	public String toString() {
		return getSwmc();
	}

	/**
	 * The comparison calls equals on the other object's bsznid, so that value must not be null.
	 */
	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (obj instanceof BSZNDetail) {
			BSZNDetail bsznDetail = (BSZNDetail) obj;
			isEqual = bsznDetail.getBsznid().equals(this.bsznid);
		}
		return isEqual;
	}

	public static final class FIELDS {
		public static final String BSZNID = "BSZNID";
		public static final String CID = "CID";
		public static final String BLDD = "BLDD";
		public static final String BLQX = "BLQX";
		public static final String BLSXZJ = "BLSXZJ";
		public static final String BSJG = "BSJG";
		public static final String CJRQ = "CJRQ";
		public static final String CJWT = "CJWT";
		public static final String FWSJ = "FWSJ";
		public static final String GZSJ = "GZSJ";
		public static final String SWMC = "SWMC";
		public static final String BLYJ = "BLYJ";

		/**
		 * SFSC and CONTENT are not in FIELDS_ARRAY_DB, so code that walks that array never reaches
		 * them.
		 */
		public static final String SFSC = "SFSC";
		public static final String CONTENT = "content";
	}
}
