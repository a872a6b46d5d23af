/*
 * Parses a JSON array string of violation records into ViolationInfo objects with fastjson and
 * copies them into a new ArrayList before returning.
 */
package com.miberen.parser;

import com.alibaba.fastjson.JSON;
import com.miberen.model.ViolationInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * @desc 该类用于拆分提供的带有违章信息的JSON
 */
public class ViolationInfoParser extends BaseParser<List<ViolationInfo>>
{
	/**
	 * The JSONException clause comes from the base method; fastjson reports errors with its own
	 * unchecked exception, which is not caught here.
	 */
	public List<ViolationInfo> parseJSON(String json) throws JSONException
	{
		List<ViolationInfo> list = new ArrayList<ViolationInfo>();
		List<ViolationInfo> vInfos = JSON.parseArray(json,ViolationInfo.class);
		list.addAll(vInfos);
		return list;
	}
}
