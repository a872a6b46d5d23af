/*
 * Base for parsers that turn a response string into a value of type T.
 */
package com.miberen.parser;

import org.json.JSONException;

/*
 * 主要完成从JSON转换成相应格式数据的功能
 */
public abstract class BaseParser<T>
{
	public abstract T parseJSON(String json) throws JSONException;

	public boolean checkResponse(String response) throws JSONException
	{
		// Rejects only null; any other string passes.
		return response != null;
	}
}
