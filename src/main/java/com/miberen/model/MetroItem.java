/*
 * Data holder for one main-screen tile. Its stored fields are a name, an image path, a position
 * and a class name. The Drawable is a separate field that nothing here derives from drawablePath.
 */
package com.miberen.model;

import android.graphics.drawable.Drawable;

/**
 * 主界面上的一个磁贴（CONFIG表的一行）
 */
public class MetroItem {
	private int id;
	private String name;
	private String drawablePath;
	private int position;
	/**
	 * Held as text only; nothing here resolves it to a class.
	 */
	private String className;
	private Drawable drawable;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDrawablePath() {
		return drawablePath;
	}

	public void setDrawablePath(String drawablePath) {
		this.drawablePath = drawablePath;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public Drawable getDrawable() {
		return drawable;
	}

	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}

	/**
	 * Name match that tolerates null: an item with no name matches nothing, not even null.
	 */
	public boolean isNamed(String name) {
		return this.name != null && this.name.equals(name);
	}
}
