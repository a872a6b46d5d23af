/*
 * Represents one node of the guide hierarchy. id identifies the node, pid names its parent, and
 * cid points to its detail. Nodes are filled from the JSON keys Id, Pid, Cid and Name. They
 * compare equal by id alone and display their name.
 */
package com.miberen.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.miberen.interfaces.ICanGetTitle;

/**
 * 事务办理指南的级别
 */
public class BSZNLevel implements ICanGetTitle {
	// 在数据库中，根节点上的id为 0。
	public final static int ID_ROOT = 0;

	// 如果cid=-1，表示该节点无对应的详情
	public final static int ID_HAS_NO_CHILD = -1;

	private int pid;
	private int id;
	private String name;
	private int cid;

	public static final class FIELDS {
		public static final String ID = "LEVELID";
		public static final String NAME = "NAME";
		public static final String PID = "PID";
		public static final String CHILDID = "CHILDID";
	}

	public boolean hasDetail() {
		return this.cid != BSZNLevel.ID_HAS_NO_CHILD;
	}

	public boolean isSonOf(int parentId) {
		return this.pid == parentId;
	}

	@JSONField(name = "Cid")
	public void setCid(int cid) {
		this.cid = cid;
	}

	@JSONField(name = "Pid")
	public void setPid(int pid) {
		this.pid = pid;
	}

	@JSONField(name = "Id")
	public void setId(int id) {
		this.id = id;
	}

	@JSONField(name = "Name")
	public void setName(String name) {
		this.name = name;
	}

	public int getPid() {
		return pid;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public int getCid() {
		return cid;
	}

	@Override
	public String toString() {
		return getName();
	}

	@Override
	public boolean equals(Object object) {
		boolean isEqual = false;
		if (object instanceof BSZNLevel) {
			BSZNLevel item = (BSZNLevel) object;
			if (this.id == item.id) {
				isEqual = true;
			}
		}
		return isEqual;
	}

	@Override
	public String getCustomTitle() {
		return getName();
	}

	/**
	 * Only ids 3 through 24 inclusive map to BSZN_FLFG; for example, id 24 does and id 25 falls to
	 * UNKNOWN. BSZN and FLFG are never returned here.
	 */
	public DetailTableName getDetailTable() {
		if (getId() >= 3 && getId() <= 24) {
			return DetailTableName.BSZN_FLFG;
		} else {
			return DetailTableName.UNKNOWN;
		}
	}

	public static enum DetailTableName {
		BSZN, FLFG, BSZN_FLFG, UNKNOWN
	}
}
