/*
 * Parses a JSON array string into NearbyPlaceInfo objects and never returns null: a parse failure
 * is printed and leaves the empty list, and a null result is replaced by a new empty list.
 */
package com.miberen.parser;

import com.alibaba.fastjson.JSON;
import com.miberen.model.NearbyPlaceInfo;

import java.util.ArrayList;
import java.util.List;

public class NearbyPlaceInfoParser extends BaseParser<List<NearbyPlaceInfo>>
{
	/**
	 * Declares no JSONException, since every exception is caught below.
	 */
	public List<NearbyPlaceInfo> parseJSON(String json)
	{
		List<NearbyPlaceInfo> list = new ArrayList<NearbyPlaceInfo>();

		try
		{
			list = JSON.parseArray(json, NearbyPlaceInfo.class);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

		return list == null ? new ArrayList<NearbyPlaceInfo>() : list;
	}
}
