/*
 * Parses a JSON array string into CarAuditResult objects with fastjson and returns them in a new
 * ArrayList; checkResponse is inherited and checks only for null.
 */
package com.miberen.parser;

import com.alibaba.fastjson.JSON;
import com.miberen.model.CarAuditResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class CarAuditResultParser extends BaseParser<List<CarAuditResult>>
{
	@Override
	public List<CarAuditResult> parseJSON(String json) throws JSONException
	{
		List<CarAuditResult> list = new ArrayList<CarAuditResult>();
		List<CarAuditResult> resultList = JSON.parseArray(json, CarAuditResult.class);
		list.addAll(resultList);
		return list;
	}
}
