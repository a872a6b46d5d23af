package com.elredor.Utils;

import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/*

公用静态方法类，用于一些标准化方法的调用

*/
public class PostDataUtilForElreDor{
	
	/*
	* 方法描述：
	* 1） 尝试访问接口，直接将接口返回的数据返回；
	* :param url 测试的url调用
	* :param content 传输数据内容
	*/
	public static String postData(String url, String content) {
		// This is a convenience overload that posts without a callback.
		return  PostDataUtilForElreDor.postData(url, content, null);
	}
	

	/*
	* 方法描述：
	* 1） 尝试访问接口，直接将接口返回的数据返回；
	* :param url 测试的url调用
	* :param content 传输数据内容
	* :param sucessCallBack 根据接口返回信息回调成功或失败，可为null
	*/
	public static String postData(String url, String content,IShowScuccessCallback sucessCallBack) {
		// response stays null if the request could not be sent. The toString below then throws,
		// the exception is caught, the error callback runs with "", and the method returns "".
		HttpResponse response = null;
		// 建立HttpPost对象
		HttpPost httpPost = new HttpPost(url);

		// 建立字符串实体用于存储传递的参数
		try {
			StringEntity strEntity = new StringEntity(content,"UTF-8");
			// Both the body and the declared type use UTF-8, so the content is encoded
			// consistently with its header.
			strEntity.setContentType("text/xml charset=utf-8");
			// 设置请求实体
			httpPost.setEntity(strEntity);

			// 建立HttpClient对象
			HttpClient httpClient = new DefaultHttpClient();

			try {
				// 发送Post请求
				response = httpClient.execute(httpPost);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (java.nio.charset.UnsupportedCharsetException e) {
			e.printStackTrace();
		}

		// An empty string is the only sign that the request failed. Callers cannot tell a network
		// error apart from an empty reply.
		String backString = "";
		try {
			//返回字符串
			backString = EntityUtils.toString(response.getEntity());
			Log.i("villean", backString);
			
			if (sucessCallBack != null) {
				// Only these two exact replies count as success. Any other text, including an
				// empty body, goes to doAfterShowErro.
				if (backString.equals("操作成功！")||backString.equals("0")) {  
					sucessCallBack.doAfterShowSuccess(backString);
				} else {
					sucessCallBack.doAfterShowErro(backString);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (response == null && sucessCallBack != null) {
				sucessCallBack.doAfterShowErro(backString);
			}
		}

		return backString;
	}
	
	/*
	* 描述：
	* 1） 用于提取接口返回信息判断基本参数
	*/
	public interface IShowScuccessCallback {

		public void doAfterShowSuccess(String replyString);

		public void doAfterShowErro(String replyString);

	}
}
