/*
 * Network helpers: a connectivity check, and a form POST that sends a RequestModel's fields and
 * returns either the reply text or the model parser's result. post builds a new client on each
 * call, so it carries none of the cookies held by the application's shared client.
 */
package com.miberen.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.miberen.model.RequestModel;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NetUtil {
	public static boolean hasNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, info is null, which is read as not connected.
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 以表单提交requestDataMap，有解析器时返回解析结果，否则返回回复文本。
	 */
	public static Object post(RequestModel requestModel) {
		try {
			HttpPost post = new HttpPost(requestModel.requestUrl);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// A null data map sends an empty form body.
			if (requestModel.requestDataMap != null) {
				for (Map.Entry<String, String> entry : requestModel.requestDataMap.entrySet()) {
					params.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
			}
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			// A blocking network call, so it must run off the main thread.
			String body = EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity(), "UTF-8");
			return requestModel.jsonParser != null ? requestModel.jsonParser.parseJSON(body) : body;
		} catch (Exception e) {
			// Any failure, including a parser exception, returns null, so callers must check for
			// null.
			return null;
		}
	}
}
