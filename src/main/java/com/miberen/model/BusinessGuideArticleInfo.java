/*
 * Plain data holder for one guide article. Every field is set and read through its own pair of
 * accessors, and none is checked or derived from another.
 */
package com.miberen.model;

/**
 * businessguide 表中的一篇办事指南文章
 */
public class BusinessGuideArticleInfo {
	/**
	 * id is a long but parentId is an int, so any parent id stored here must fit in an int.
	 */
	private long id;
	private int parentId;
	private String title;
	private String content;
	private int meunLevel;
	private int flag;
	/**
	 * The icon address is kept as text only; nothing here loads it.
	 */
	private String iconUrl;
	private int type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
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

	public int getMeunLevel() {
		return meunLevel;
	}

	public void setMeunLevel(int meunLevel) {
		this.meunLevel = meunLevel;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
