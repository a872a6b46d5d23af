/*
 * Sends string bodies to the server and returns the reply text, turning each failure into an error
 * message. postData uses HttpURLConnection and copies the session cookie from the application's
 * shared client into each request, so it acts as logged in only after login has run through that
 * same client. login posts through the client it is given, so any cookie the server sets lands in
 * that client's store.
 */
package com.miberen.util;

import android.content.Context;

import com.miberen.application.MiberenApplication;
import com.miberen.model.User;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * 向服务器提交数据。返回服务器的回复；出错时返回含"错误"的提示，不返回null。
 */
public class PostDataUtil {
	private static final String LOGIN_URL = "https://web.service.example/ModuleHandles.ashx?pn=Login";
	/**
	 * 15 seconds, used for both the connect and the read timeout.
	 */
	private static final int TIME_OUT = 15 * 1000;

	public interface IPostDataCallback {
		void doOnUserNotLogin();
	}

	public static String postData(Context context, IPostDataCallback callback, String url, String value,
			boolean needLogin) {
		// Login is checked before the network, so a logged-out user gets the not-logged-in message
		// even when offline. The callback runs on the calling thread.
		if (needLogin && !User.getInstance().getIsActive()) {
			if (callback != null) {
				callback.doOnUserNotLogin();
			}
			return Constants.ERROR_PREFIX + "：用户尚未登录";
		}
		if (!NetUtil.hasNetwork(context)) {
			return Constants.ERROR_PREFIX + "：" + Constants.ERROR_HAS_NO_AVAIABLE_NETWORK;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "text/xml charset=utf-8");
			// The cookie is read from the shared store on every call, so a new login or a logout
			// takes effect on the next request.
			String cookie = getSessionCookie(context);
			if (cookie != null) {
				conn.setRequestProperty("Cookie", cookie);
			}
			OutputStream os = conn.getOutputStream();
			os.write(value.getBytes("UTF-8"));
			os.close();
			// Codes of 400 and above read the error stream, which can be null; in that case the
			// loop below reads nothing.
			InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length;
			while (is != null && (length = is.read(buffer)) != -1) {
				bos.write(buffer, 0, length);
			}
			conn.disconnect();
			// Any status of 400 or above returns its code inside an error message instead of the
			// body read above.
			if (conn.getResponseCode() >= 400) {
				return Constants.ERROR_PREFIX + "：服务器返回" + conn.getResponseCode();
			}
			return bos.toString("UTF-8");
		} catch (SocketTimeoutException e) {
			// A timeout on connect or read returns the dedicated timeout message.
			return Constants.ERROR_CONNECT_TIME_OUT;
		} catch (Exception e) {
			return Constants.ERROR_PREFIX + "：" + e.getMessage();
		}
	}

	/**
	 * 登录，client保存服务器设置的会话Cookie。
	 */
	public static String login(Context context, DefaultHttpClient client, String loginJson, IPostDataCallback callback) {
		if (!NetUtil.hasNetwork(context)) {
			return Constants.ERROR_PREFIX + "：" + Constants.ERROR_HAS_NO_AVAIABLE_NETWORK;
		}
		try {
			HttpPost post = new HttpPost(LOGIN_URL);
			StringEntity entity = new StringEntity(loginJson, "UTF-8");
			entity.setContentType("text/xml charset=utf-8");
			post.setEntity(entity);
			// Executing on the given client lets its cookie store keep the session cookie the
			// server sets. The reply body is returned whatever the status code.
			HttpResponse response = client.execute(post);
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} catch (Exception e) {
			return Constants.ERROR_PREFIX + "：" + e.getMessage();
		}
	}

	private static String getSessionCookie(Context context) {
		// The application context must be a MiberenApplication, because it is cast here.
		MiberenApplication app = (MiberenApplication) context.getApplicationContext();
		for (Cookie cookie : app.getDefaultHttpClient().getCookieStore().getCookies()) {
			// Only the cookie named Constants.SESSION_ID is forwarded, as name=value. When there
			// is none, null is returned and no Cookie header is set.
			if (Constants.SESSION_ID.equals(cookie.getName())) {
				return cookie.getName() + "=" + cookie.getValue();
			}
		}
		return null;
	}
}
