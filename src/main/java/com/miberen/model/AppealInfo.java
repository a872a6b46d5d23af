/*
 * Holds one appeal record that fastjson maps to and from JSON, with each getter and setter bound
 * to an upper-case key such as NAME or CREATEDATE. In lists the record shows its content as the
 * title and its creation date as the summary. Those two methods are kept out of serialized JSON.
 */
package com.miberen.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.miberen.interfaces.ICanGetSummary;
import com.miberen.interfaces.ICanGetTitle;

public class AppealInfo implements ICanGetTitle, ICanGetSummary {
	private String id;// 表主键ID
	private String name;// 申诉人姓名
	private String phone;// 申诉人联系电话
	private String email;// 申诉人邮箱
	private String address;// 申诉人居住地址
	private String category;// 申诉事项类别
	private String content;// 申诉内容
	private String createDate;// 申诉时间

	/**
	 * Giving the getter and the setter the same name keeps reading and writing symmetric: a record
	 * serialized here parses back into the same fields.
	 */
	@JSONField(name = "ID")
	public String getId() {
		return id;
	}

	@JSONField(name = "NAME")
	public String getName() {
		return name;
	}

	@JSONField(name = "PHONE")
	public String getPhone() {
		return phone;
	}

	@JSONField(name = "EMAIL")
	public String getEmail() {
		return email;
	}

	@JSONField(name = "ADDRESS")
	public String getAddress() {
		return address;
	}

	@JSONField(name = "CATEGORY")
	public String getCategory() {
		return category;
	}

	@JSONField(name = "CONTENT")
	public String getContent() {
		return content;
	}

	@JSONField(name = "CREATEDATE")
	public String getCreateDate() {
		return createDate;
	}

	@JSONField(name = "ID")
	public void setId(String id) {
		this.id = id;
	}

	@JSONField(name = "NAME")
	public void setName(String name) {
		this.name = name;
	}

	@JSONField(name = "PHONE")
	public void setPhone(String phone) {
		this.phone = phone;
	}

	@JSONField(name = "EMAIL")
	public void setEmail(String email) {
		this.email = email;
	}

	@JSONField(name = "ADDRESS")
	public void setAddress(String address) {
		this.address = address;
	}

	@JSONField(name = "CATEGORY")
	public void setCategory(String category) {
		this.category = category;
	}

	@JSONField(name = "CONTENT")
	public void setContent(String content) {
		this.content = content;
	}

	@JSONField(name = "CREATEDATE")
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	/**
	 * serialize = false stops this derived value from appearing as an extra CREATEDATE-like key
	 * when the object is written to JSON.
	 */
	@JSONField(serialize = false)
	@Override
	public String getSummary() {
		return createDate;
	}

	@JSONField(serialize = false)
	@Override
	public String getCustomTitle() {
		return content;
	}
}
