/*
 * Parses a response whose category object holds a Body string of JSON, returning that body as a
 * list of BSZNDetail.
 */
package com.miberen.parser;

import com.alibaba.fastjson.JSON;
import com.miberen.model.BSZNDetail;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BSZNDetailParser extends BaseParser<List<BSZNDetail>>
{
	@Override
	public List<BSZNDetail> parseJSON(String data) throws JSONException
	{
		JSONObject json = new JSONObject(data);
		JSONObject category = json.getJSONObject("category");
		// Body is itself JSON text, hence the second parse; org.json throws JSONException if
		// category or Body is missing.
		String body = category.getString("Body");
		return JSON.parseArray(body, BSZNDetail.class);
	}

}
