/*
 * Bundles what one request needs: the URL, an Android Context, string request parameters, a parser
 * for the response and a dataSource flag. All fields are public and can be set after construction.
 */
package com.miberen.model;

import android.content.Context;

import com.miberen.parser.BaseParser;

import java.util.HashMap;

/**
 * 描述一次Request请求
 * 
 */
public class RequestModel {
	public Context context;
	public String requestUrl;
	public HashMap<String, String> requestDataMap;
	public BaseParser<?> jsonParser;
	/**
	 * Stays true only with the no-arg constructor, which also leaves every other field null; the
	 * full constructor always overwrites it.
	 */
	public boolean dataSource = true;

	public RequestModel(String requestUrl, Context context,
			HashMap<String, String> requestDataMap, BaseParser<?> jsonParser,
			boolean dataSource) {
		this.dataSource = dataSource;
		this.requestUrl = requestUrl;
		this.context = context;
		this.requestDataMap = requestDataMap;
		this.jsonParser = jsonParser;
	}

	public RequestModel() {
	}
}
