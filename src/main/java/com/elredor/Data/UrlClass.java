/*
 * Endpoint strings for the server. URL_GET_LSH is the same string as URL_UP_BASE. URL_UP_PIC ends
 * in LSH= so a serial number can follow. The remaining fragments are meant to be appended after
 * URL_HEAD.
 */
package com.elredor.Data;

/**
 * 主要用于各个Url路径的管理
 */
public class UrlClass {
	// 上传基本信息的地址
	public static final String URL_UP_BASE = "https://web.server.example/ModuleHandles.ashx?pn=KckpInfo";
	// 获取流水号
	public static final String URL_GET_LSH = "https://web.server.example/ModuleHandles.ashx?pn=KckpInfo";
	// 上传图片和语音
	public static final String URL_UP_PIC = "https://web.server.example/ModuleHandles.ashx?pn=KckpImage&LSH=";
	// 前面的主链接地址
	public static final String URL_HEAD = "https://web.server.example/ModuleHandles.ashx?";
	// 图片上传的一些连接参数
	public static final String URL_UP_PIC_PN = "pn=KckpImage";
	/**
	 * BH fragments start with & so they follow a pn fragment. For example, URL_HEAD +
	 * URL_UP_PIC_PN + URL_PIC_BH101 ends in ?pn=KckpImage&BH=pic101.
	 */
	public static final String URL_PIC_BH101 = "&BH=pic101";
	public static final String URL_PIC_BH102 = "&BH=pic102";
	public static final String URL_PIC_BH201 = "&BH=pic201";
	public static final String URL_PIC_BH202 = "&BH=pic202";
	/**
	 * Voice uploads use BH=Sound in place of a picture number.
	 */
	public static final String URL_VOICE_BH = "&BH=Sound";
	
	// 返回的消息message
	public static final String RETURN_MESSAGE = "pn=";
	// 在线报警的参数
	public static final String URL_Online_Report = "pn=OnlineReport";
	// 历史记录的参数
	public static final String URL_RECORD_PN="pn=KckpHistory";
}
