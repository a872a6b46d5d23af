/*
 * Holds app-wide values in static fields: integer message codes, intent action strings, preference
 * and JSON keys, user-facing Chinese texts, nearby-search labels and a fixed map point. Two
 * parallel lists of vehicle plate types, display names and their codes, are filled by the static
 * initializer when the class is first loaded, and MetroIDDB groups menu entry names. Apart from
 * SEARCH_WITH_KEY every field is final, though the final lists themselves stay mutable.
 */
package com.miberen.util;

import com.amap.mapapi.core.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class Constants
{

	// TODO 判断公交查询地点用
	public static String SEARCH_WITH_KEY = "";

	// TODO 常量枚举
	// 定义错误类别：错误，未知
	public static final int MSG_ERROR = 1000;
	public static final int MSG_UNKNOWN = 999;
	/**
	 * Same value, 1000, as MSG_ERROR, so code receiving the number cannot tell the two apart, and
	 * both cannot be case labels in one switch.
	 */
	public static final int POISEARCH = 1000;

	// 定位用
	public static final int MSG_TRACE_MY_LOCATION = 1001;
	/**
	 * Equals MSG_SEARCH_BUS_STOP_COMPLETED, 1002, with the same limits on telling the two apart.
	 */
	public static final int FIRST_LOCATION = 1002;

	// 公交换乘查询
	public static final int MSG_SEARCH_BUS_STOP_COMPLETED = 1002;

	/**
	 * From here the codes rise by one per constant, 1003 up to 1014.
	 */
	public static final int MSG_SEARCH_BUS_STOP_NEARBY = 1003;

	public static final int MSG_SEARCH_NEARBY_COMPLETED = 1004;
	public static final int MSG_SEARCH_NEARBY = 1005;
	public static final int MSG_SEARCH_VIA_BUS_LIST_NEARBY_COMPLETED = 1006;

	public static final int MSG_SEARCH_START_PLACE_LIST = 1007;
	public static final int MSG_SEARCH_START_PLACE_LIST_COMPLETED = 1008;
	public static final int MSG_SEARCH_GOALS_PLACE_LIST = 1009;
	public static final int MSG_SEARCH_GOALS_PLACE_LIST_COMPLETED = 1010;

	public static final int MSG_SEARCH_ROUTE = 1011;
	public static final int MSG_SEARCH_ROUTE_COMPLETED = 1012;

	public static final int MSG_ANIMATE_AND_SHOW_POPUP_WINDOW = 1013;
	public static final int MSG_SEARCH_STH_WITH_KEY = 1014;

	// 常量
	// 常规
	public static final String	ACTION_CAR_DATA_CHANGED	= "ACTION_CAR_DATACHANGED";
	/**
	 * Senders and receivers match on the string value, which is spelled differently from the
	 * constant's name, so compare through the constant rather than retyping the text.
	 */
	public final static String	ACTION_CHECK_UPGRADE	= "ACTION_CHECK_UPGRAD";
	/**
	 * A path with no scheme or host.
	 */
	public static final String	CATEGORY				= "/itms-api/services/aideService/findGuide";
	public static final String	CITY_CODE_JINAN			= "0531";
	public static final String	CITY_NAME_JINAN			= "济南";
	public static final String	ERROR_PREFIX			= "错误";
	public static final String	PREFERENCES_NAME		= "miberen";
	public static final String	REG_EXPR_IMG_TAG		= "<img\\s[^>]*?src\\s?=\\s?\"?http://([\\w-]+\\.)+[\\w-]+(/[\\w-./?%&=]*)?\\s*\"";
	public static final int		REQUEST_CODE_CAR_DATA_CHANGED = 2000;
	public static final String	SUCCESS_PREFIX			= "成功";

	// 公交换乘
	public static final String	FORMAT_TIME_DEFAULT		= "yyyy-MM-dd HH:mm:ss";

	// KEY
	// 中的KEY_项为与后台返回的JSON中的字段相对应。
	public static final String	KEY_BSZN_FAQ_IDS		= "KEY_BSZN_FAQ_IDS";
	public static final String	KEY_CHECK_DATA_UPDATE_RESULT_BSZN_LIST	= "BSZNList";
	public static final String	KEY_CHECK_DATA_UPDATE_RESULT_FLFG_LIST	= "FLFGList";
	public static final String	KEY_CHECK_DATA_UPDATE_RESULT_LAST_UPDATE	= "lastUpdate";
	public static final String	KEY_CHECK_UPDATE_DATE	= "KEY_CHECK_UPDATE_DATE";
	public static final String	KEY_FLFG_FAQ_IDS		= "KEY_FLFG_FAQ_IDS";

	/**
	 * These field names are case-sensitive as written, e.g. Createdate with a lowercase d.
	 */
	public static final String	KEY_NEW_NOTICE_CONTENT	= "Content";
	public static final String	KEY_NEW_NOTICE_CREATE_TIME	= "Createdate";
	public static final String	KEY_NEW_NOTICE_TITLE	= "Title";

	public static final String	USER_PASSWORD			= "USER_PASSWORD";

	public static final String	USER_PHONE_NO			= "USER_NAME";

	// MESSAGE
	public static final String	MESSAGE_CONFIRM_ONE_KEY_ALARM	= "您确定一键报警？请如实报警，谎报警情将承担法律责任！因运营网络原因可能出现延迟，如遇紧急情况，请及时拨打110或到就近派出所报警。";

	// TODO 后台API
	public static final String	PHONE_NUMBER_PREFIX		= "";
	public static final String	COOKIE_LIST				= "COOKIE_LIST";
	/**
	 * Cookie name used by ASP.NET for its session; SET_COOKIE below is the HTTP response header
	 * name that carries such cookies.
	 */
	public static final String	SESSION_ID				= "ASP.NET_SessionId";
	public static final String	SET_COOKIE				= "Set-Cookie";
	public static final String	SMS_DELIVERED			= "短信已成功送达。";
	public static final String	SMS_SEND_OUT_SUCCESS	= "短信成功发出。";

	// 文本信息
	public static final String	TITLE_CONFIRM_ONE_KEY_ALARM	= "确认一键报警？";

	// TODO 键值匹配
	public static final String	ADDTIONAL_INFO_BUS_QUERY = "ADDTIONAL_INFO_BUS_QUERY ";
	public static final String	ERROR_CONNECT_TIME_OUT	= "错误：连接服务器超时，请尝试检查网络或者联系技术支持以获取帮助，带给您的不便深感抱歉。";
	public static final String	ERROR_HAS_NO_AVAIABLE_NETWORK	= "没有可用的网络连接！";
	public static final String	GPS_JD					= "GPS_JD";
	public static final String	GPS_WD					= "GPS_WD";

	// nearby
	public static final String	NEARBY_BANK				= "身边的银行";
	public static final String	NEARBY_BUS_STOP			= "身边的公交车站";
	public static final String	NEARBY_CAR_ADMINISTRATION_OFFICE	= "身边的车管所";
	public static final String	NEARBY_DOG_MANAGEMENT_OFFICE	= "身边的养犬办证点";
	public static final String	NEARBY_ENTERTAINMENT	= "身边的娱乐场所";
	public static final String	NEARBY_EXIT_AND_ENTRY	= "身边的出入境办理点";
	/**
	 * Seven entries in this order: bus stop, police station, bank, university, exit and entry,
	 * vehicle administration office, hotel. Fields declared later are reached through the
	 * Constants. qualifier, which Java allows where a bare simple name would be an illegal forward
	 * reference; as compile-time string constants their values are already set, so no entry is
	 * null. Hospital, tourist, pay cost point, dog office, entertainment and both traffic labels
	 * are not in the array.
	 */
	public static final String[] NEARBY_ARRAY			= { NEARBY_BUS_STOP,
															Constants.NEARBY_POLICE_STATION, NEARBY_BANK,
															Constants.NEARBY_UNIVERSITY,
															NEARBY_EXIT_AND_ENTRY,
															NEARBY_CAR_ADMINISTRATION_OFFICE,
															Constants.NEARBY_HOTEL };
	public static final String	NEARBY_HOSPITAL			= "身边的医院";
	public static final String	NEARBY_HOTEL			= "身边的旅馆";
	public static final String	NEARBY_PAY_COST_POINT	= "身边的缴费点";
	public static final String	NEARBY_POLICE_STATION	= "身边的派出所";
	public static final String	NEARBY_TOURIST			= "身边的旅游景点";
	public static final String	NEARBY_TRAFFICE_MANAGEMENT_STATION	= "身边的交通管理服务站";
	public static final String	NEARBY_TRAFFICE_POLICE	= "身边的交警大队";
	public static final String	NEARBY_UNIVERSITY		= "身边的教育机构";

	// API
	public static final int		NET_FAILED				= 0;

	public static final int		NET_SUCCESS				= 1;

	/**
	 * Milliseconds: 60 * 1000 = 60000.
	 */
	public static final int		ONE_MINUTE				= 60 * 1000;

	public static final int		ONE_SECOND				= 1000;

	// ID
	public class MetroIDDB
	{
		// 地铁名称
		public static final String	INTELLIGENT_TRANSPORT	= "智能交通";
		/**
		 * MetroIDDB is an inner, non-static class; it may declare these static fields only because
		 * each is a compile-time constant, and they are read as Constants.MetroIDDB.NAME without
		 * any instance.
		 */
		public static final String	NAME_NEW_NOTICE			= "最新公告";
		public static final String	NAME_SHAKE				= "摇一摇";
		public static final String	NAME_VIOLATION_QUERY	= "交通违法查询";
		public static final String NAME_WORK_HANDBOOK	= "办事指南";
		public static final String NAME_BUS_QUERY		= "公交查询";
		public static final String	COMPLAIN_SUGGESTION	= "投诉建议";
		public static final String	MOBILE_REPORT_POLICE	= "手机报案";
		public static final String	MY_LOCATION				= "我的位置";
		public static final String	SEARCH_POLICE			= "找民警";
		public static final String	POLICE_WORK_PUBLISH		= "警务公开";
		// nav_id
		public static final int	ID_ONE_KEY_ALARM		= 7;
		public static final String	LOGIN					= "登录";
		public static final String	NAME_APPEAL_NOSTOP		= "民意直通";
		public static final String	NAME_ONE_KEY_ALARM		= "一键报警";
		public static final String	NAME_RAPID_PAY			= "事故快处";
		public static final String	SETTING					= "设置";
		public static final String	USER_CENTER				= "个人中心";
	}

	// ******车辆信息配置部分****** //
	// 车辆类型
	public static final List<String> CAR_TYPE_NAME_LIST = new ArrayList<String>();
	/**
	 * Parallel to CAR_TYPE_NAME_LIST: entry i here is the plate code for name i there, so both
	 * must be edited together at the same index.
	 */
	public static final List<String> CAR_TYPE_ID_LIST = new ArrayList<String>();

	public enum ModifyType
	{
		ADD, REMOVE, REMOVE_ALL_BUT_MY_LOCATION
	}

	// TODO GPS坐标
	// ******GPS坐标控制部分****** //
	// 定义济南市政府的GeoPoint, 必须与地图上的点相对应
	public static final GeoPoint pointJiNanGovernment = new GeoPoint(
			36651000,
			117120480);
	// ******车辆信息配置部分****** //
	static
	{
		// 车辆类型
		CAR_TYPE_NAME_LIST.add("小型汽车");
		// Static initializers run in textual order, so both list fields above already exist when
		// these adds run; add order fixes each name's index, which the code list must mirror.
		CAR_TYPE_NAME_LIST.add("大型汽车");
		CAR_TYPE_NAME_LIST.add("使馆汽车");
		CAR_TYPE_NAME_LIST.add("领馆汽车");
		CAR_TYPE_NAME_LIST.add("境外汽车");
		CAR_TYPE_NAME_LIST.add("外籍汽车");
		CAR_TYPE_NAME_LIST.add("两、三轮摩托车");
		CAR_TYPE_NAME_LIST.add("轻便摩托车");
		CAR_TYPE_NAME_LIST.add("使馆摩托车");
		CAR_TYPE_NAME_LIST.add("领馆摩托车");
		CAR_TYPE_NAME_LIST.add("境外摩托车");
		CAR_TYPE_NAME_LIST.add("外籍摩托车");
		CAR_TYPE_NAME_LIST.add("农用运输车");
		CAR_TYPE_NAME_LIST.add("拖拉机");
		CAR_TYPE_NAME_LIST.add("挂车");
		CAR_TYPE_NAME_LIST.add("教练汽车");
		CAR_TYPE_NAME_LIST.add("教练摩托车");
		CAR_TYPE_NAME_LIST.add("试验汽车");
		CAR_TYPE_NAME_LIST.add("试验摩托车");
		CAR_TYPE_NAME_LIST.add("临时入境汽车");
		CAR_TYPE_NAME_LIST.add("临时入境摩托车");
		CAR_TYPE_NAME_LIST.add("临时行驶车");
		CAR_TYPE_NAME_LIST.add("警用汽车");
		CAR_TYPE_NAME_LIST.add("警用摩托");
		CAR_TYPE_NAME_LIST.add("原农机号牌");
		CAR_TYPE_NAME_LIST.add("香港入出境车");
		CAR_TYPE_NAME_LIST.add("澳门入出境车");
		CAR_TYPE_NAME_LIST.add("武警号牌");
		CAR_TYPE_NAME_LIST.add("军队号牌");
		CAR_TYPE_NAME_LIST.add("无号牌");
		CAR_TYPE_NAME_LIST.add("假号牌");
		CAR_TYPE_NAME_LIST.add("挪用号牌");
		CAR_TYPE_NAME_LIST.add("其他号牌");
		CAR_TYPE_NAME_LIST.add("未上牌");

		// TODO 号牌类型
		// ******车辆号码配置部分****** //
		// 各类号牌的类型编号
		CAR_TYPE_ID_LIST.add("02");
		// Index 1, paired with 大型汽车, while index 0 holds 02 for 小型汽车, so the codes are not
		// ascending at the start.
		CAR_TYPE_ID_LIST.add("01");
		CAR_TYPE_ID_LIST.add("03");
		CAR_TYPE_ID_LIST.add("04");
		CAR_TYPE_ID_LIST.add("05");
		CAR_TYPE_ID_LIST.add("06");
		CAR_TYPE_ID_LIST.add("07");
		CAR_TYPE_ID_LIST.add("08");
		CAR_TYPE_ID_LIST.add("09");
		CAR_TYPE_ID_LIST.add("10");
		CAR_TYPE_ID_LIST.add("11");
		CAR_TYPE_ID_LIST.add("12");
		CAR_TYPE_ID_LIST.add("13");
		CAR_TYPE_ID_LIST.add("14");
		CAR_TYPE_ID_LIST.add("15");
		CAR_TYPE_ID_LIST.add("16");
		CAR_TYPE_ID_LIST.add("17");
		CAR_TYPE_ID_LIST.add("18");
		CAR_TYPE_ID_LIST.add("19");
		CAR_TYPE_ID_LIST.add("20");
		CAR_TYPE_ID_LIST.add("21");
		CAR_TYPE_ID_LIST.add("22");
		CAR_TYPE_ID_LIST.add("23");
		CAR_TYPE_ID_LIST.add("24");
		CAR_TYPE_ID_LIST.add("25");
		CAR_TYPE_ID_LIST.add("26");
		CAR_TYPE_ID_LIST.add("27");
		CAR_TYPE_ID_LIST.add("31");
		CAR_TYPE_ID_LIST.add("32");
		CAR_TYPE_ID_LIST.add("41");
		CAR_TYPE_ID_LIST.add("42");
		CAR_TYPE_ID_LIST.add("43");
		CAR_TYPE_ID_LIST.add("99");
		// Last of 34 codes, matching the 34 names, so the final name 未上牌 pairs with 100.
		CAR_TYPE_ID_LIST.add("100");
	}
}
