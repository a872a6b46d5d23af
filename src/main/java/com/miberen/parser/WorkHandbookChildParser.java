/*
 * Parses the Body string inside a response's category object into a list of BSZNLevel, the same
 * two-step path as BSZNDetailParser.
 */
package com.miberen.parser;

import com.alibaba.fastjson.JSON;
import com.miberen.model.BSZNLevel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WorkHandbookChildParser extends BaseParser<List<BSZNLevel>>
{
	@Override
	public List<BSZNLevel> parseJSON(String data) throws JSONException
	{
		JSONObject json = new JSONObject(data);
		JSONObject category = json.getJSONObject("category");
		// org.json throws JSONException when category or Body is missing.
		String body = category.getString("Body");
		return JSON.parseArray(body, BSZNLevel.class);
	}

}
