/*
 * Maps the Chinese display labels of nearby-place categories to a two-digit type code and a
 * drawable through a static HashMap, filled once when the class loads. geTypeFor and
 * getDrawableIDFor look up a label. When the label is not a key, they fall back to TYPE_UNKNOWN
 * ("00") or the generic nearby_icon. NearbyTypeData bundles the three values stored for each
 * label.
 */
package com.miberen.model;

import com.miberen.R;

import java.util.HashMap;

public final class NearbyType {

	public static final String KEY = "policetype";

	/** 不能识别的类型 */
	public static final String TYPE_UNKNOWN = "00";
	/** 派出所 */
	public static final String TYPE_POLICE_STATION = "01";
	/** 车管所 */
	public static final String TYPE_CAR_ADMINISTRATION_OFFICE = "02";
	/** 养犬办证点 */
	public static final String TYPE_DOG_MANAGEMENT_OFFICE = "03";
	/** 交警大队 */
	public static final String TYPE_TRAFFIC_POLICE = "04";
	/**
	 * The map has 14 entries and no label maps to "05" (this code) or "06" (TYPE_TAXI). Neither
	 * lookup ever returns those two codes.
	 */
	public static final String TYPE_POLICE = "05";
	/** 身边的出租车 */
	public static final String TYPE_TAXI = "06";
	/** 银行 */
	public static final String TYPE_BANK = "07";
	/** 教育机构 */
	public static final String TYPE_UNIVERSITY = "08";
	/** 出入境办理点 */
	public static final String TYPE_EXIT_AND_ENTRY = "09";
	/** 旅游景点 */
	public static final String TYPE_TOURIST = "10";
	/** 缴费点 */
	public static final String TYPE_PAY_COST_POINT = "11";
	/** 娱乐场所 */
	public static final String TYPE_ENTERTAINMENT = "12";
	/** 身边的公交车站 */
	public static final String TYPE_BUS_STOP = "13";
	/** 医院 */
	public static final String TYPE_HOSPITAL = "14";
	/** 旅馆 */
	public static final String TYPE_HOTEL = "15";
	/** 交通管理服务站 */
	public static final String TYPE_TRAFFIC_MANAGEMENT_STATION = "16";
	/**
	 * Keys are whole labels, including the "身边的" prefix, and must match exactly. Each key is also
	 * stored as the name inside its own NearbyTypeData. The map is written only in the static
	 * block below and is only read afterwards.
	 */
	private static final HashMap<String, NearbyTypeData> nearbyTypeMap = new HashMap<String, NearbyType.NearbyTypeData>();

	static {
		nearbyTypeMap.put("身边的公交车站", new NearbyTypeData(R.drawable.nearby_icon,
				"身边的公交车站", TYPE_BUS_STOP));
		// This is the only entry with its own icon. Every other entry uses nearby_icon, the same
		// drawable the fallback returns.
		nearbyTypeMap.put("身边的派出所", new NearbyTypeData(
				R.drawable.police_station_icon_small, "身边的派出所",
				TYPE_POLICE_STATION));
		nearbyTypeMap.put("身边的车管所", new NearbyTypeData(R.drawable.nearby_icon,
				"身边的车管所", TYPE_CAR_ADMINISTRATION_OFFICE));
		nearbyTypeMap.put("身边的银行", new NearbyTypeData(R.drawable.nearby_icon,
				"身边的银行", TYPE_BANK));
		nearbyTypeMap.put("身边的教育机构", new NearbyTypeData(R.drawable.nearby_icon,
				"身边的教育机构", TYPE_UNIVERSITY));
		nearbyTypeMap.put("身边的养犬办证点", new NearbyTypeData(
				R.drawable.nearby_icon, "身边的养犬办证点", TYPE_DOG_MANAGEMENT_OFFICE));
		nearbyTypeMap.put("身边的出入境办理点", new NearbyTypeData(
				R.drawable.nearby_icon, "身边的出入境办理点", TYPE_EXIT_AND_ENTRY));
		nearbyTypeMap.put("身边的旅游景点", new NearbyTypeData(R.drawable.nearby_icon,
				"身边的旅游景点", TYPE_TOURIST));
		nearbyTypeMap.put("身边的缴费点", new NearbyTypeData(R.drawable.nearby_icon,
				"身边的缴费点", TYPE_PAY_COST_POINT));
		nearbyTypeMap.put("身边的娱乐场所", new NearbyTypeData(
				R.drawable.nearby_icon, "身边的娱乐场所", TYPE_ENTERTAINMENT));
		nearbyTypeMap.put("身边的交警大队", new NearbyTypeData(
				R.drawable.nearby_icon, "身边的交警大队", TYPE_TRAFFIC_POLICE));
		nearbyTypeMap.put("身边的医院", new NearbyTypeData(R.drawable.nearby_icon,
				"身边的医院", TYPE_HOSPITAL));
		nearbyTypeMap.put("身边的旅馆", new NearbyTypeData(R.drawable.nearby_icon,
				"身边的旅馆", TYPE_HOTEL));
		nearbyTypeMap.put("身边的交通管理服务站", new NearbyTypeData(
				R.drawable.nearby_icon, "身边的交通管理服务站",
				TYPE_TRAFFIC_MANAGEMENT_STATION));
	}

	/**
	 * Example: "身边的医院" returns "14". "医院" without the prefix, or null, finds no entry and returns
	 * "00".
	 */
	public static final String geTypeFor(String key) {
		NearbyTypeData data = nearbyTypeMap.get(key);
		return data == null ? TYPE_UNKNOWN : data.typeID;
	}

	/**
	 * Example: "身边的派出所" gives police_station_icon_small. Any other key, known or unknown, gives
	 * nearby_icon.
	 */
	public static final int getDrawableIDFor(String key) {
		NearbyTypeData data = nearbyTypeMap.get(key);
		return data == null ? R.drawable.nearby_icon : data.drawableID;
	}

	/**
	 * The fields are set only by the constructor and have no setters. The lookups read drawableID
	 * and typeID directly, and name is only exposed through getName.
	 */
	public static class NearbyTypeData {

		private int drawableID;
		private String name;
		private String typeID;

		public NearbyTypeData(int drawableID, String name, String typeID) {
			this.drawableID = drawableID;
			this.name = name;
			this.typeID = typeID;
		}

		public int getDrawableID() {
			return drawableID;
		}

		public String getName() {
			return name;
		}

		public String getTypeID() {
			return typeID;
		}

	}
}
