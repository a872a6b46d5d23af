// Stand-in for the Baidu map SDK's LocationData (SDK not available): a fix as plain fields.
package com.baidu.mapapi.map;

public class LocationData {
	public double latitude, longitude;
	public float accuracy, direction;
}
