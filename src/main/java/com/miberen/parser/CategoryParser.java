/*
 * Reads the Body string inside a response's category object and parses it as a list of
 * BusinessGuideArticleInfo, logging the raw response and each item's parent id.
 */
package com.miberen.parser;

import com.alibaba.fastjson.JSON;
import com.miberen.model.BusinessGuideArticleInfo;
import com.miberen.util.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc 该类主要用于处理调用接口获取到相应JSON字符串，并转换成相应的业务实体对象
 */
public class CategoryParser extends BaseParser<List<BusinessGuideArticleInfo>>
{
	private static String	TAG	= "CATEGORY_PARSER";

	public List<BusinessGuideArticleInfo> parseJSON(String json) throws JSONException
	{
		Logger.i(TAG, json);
		JSONObject category = new JSONObject(json).getJSONObject("category");
		String body = category.getString("Body");
		// Body holds JSON text, so it is parsed a second time; org.json throws JSONException when
		// category or Body is missing.
		List<BusinessGuideArticleInfo> list = JSON.parseArray(body, BusinessGuideArticleInfo.class);
		for (BusinessGuideArticleInfo businessGuideArticleInfo : list)
		{
			// Parent ids are logged one per line, only for tracing.
			Logger.i(TAG, Integer.toString(businessGuideArticleInfo.getParentId()));
		}
		return list;
	}
}
