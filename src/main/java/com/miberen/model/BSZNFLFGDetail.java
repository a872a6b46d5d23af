/*
 * Plain data holder for one guide or regulation entry, filled through setters. getCustomTitle
 * exposes the title, so the entry can appear in lists that show any ICanGetTitle.
 */
package com.miberen.model;

import com.miberen.interfaces.ICanGetTitle;

/**
 * TB_BST_BSZN_FLFG 表中的一条办事指南/法律法规
 */
public class BSZNFLFGDetail implements ICanGetTitle {
	private String id;
	private String nodeID;
	private String title;
	private String content;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNodeID() {
		return nodeID;
	}

	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the stored title unchanged; it is null if setTitle was never called.
	 */
	@Override
	public String getCustomTitle() {
		return title;
	}
}
