/*
 * Turns a JSON array string into AppealInfo objects with fastjson and copies them into a new
 * ArrayList before returning it.
 */
package com.miberen.parser;

import com.alibaba.fastjson.JSON;
import com.miberen.model.AppealInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AppealInfoParser {
	public List<AppealInfo> parseJSON(String json) throws JSONException {
		List<AppealInfo> list = new ArrayList<AppealInfo>();
		List<AppealInfo> aInfos = JSON.parseArray(json,AppealInfo.class);
		list.addAll(aInfos);
		return list;
	}

}
