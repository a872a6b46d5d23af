// Stand-in data for the Baidu and AMap search stand-ins (their servers are not reachable): made-up Jinan places and bus lines from stubs/mapdata.txt (or the path in system property "stubs.mapdata").
package com.baidu.mapapi.search;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SeedData {
	private static final ArrayList<MKPoiInfo> ALL = new ArrayList<>();
	public static final ArrayList<MKPoiInfo> LINES = new ArrayList<>();
	private static final Map<String, List<MKPoiInfo>> STOPS = new HashMap<>();

	static {
		Map<String, MKPoiInfo> byName = new HashMap<>();
		try {
			for (String s : Files.readAllLines(Paths.get(System.getProperty("stubs.mapdata", "stubs/mapdata.txt")), StandardCharsets.UTF_8)) {
				String[] f = s.split("\\|");
				if (s.startsWith("#") || f.length < 4) {
					continue;
				}
				MKPoiInfo p = new MKPoiInfo();
				p.name = f[1];
				p.keys = f[2];
				p.address = f[3];
				if (f[0].equals("L")) {
					p.ePoiType = 2;
					p.uid = f[4];
					List<MKPoiInfo> stops = new ArrayList<>();
					for (String n : f[5].split(";")) {
						MKPoiInfo stop = byName.get(n);
						stop.address += (stop.address.isEmpty() ? "" : ";") + p.name;
						stops.add(stop);
					}
					p.pt = stops.get(0).pt;
					STOPS.put(p.uid, stops);
					LINES.add(p);
				} else {
					p.ePoiType = f[0].equals("S") ? 1 : 0;
					p.pt = new GeoPoint((int) (Double.parseDouble(f[4]) * 1E6), (int) (Double.parseDouble(f[5]) * 1E6));
					byName.put(p.name, p);
				}
				ALL.add(p);
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static ArrayList<MKPoiInfo> find(String key, GeoPoint near, int radius) {
		ArrayList<MKPoiInfo> r = new ArrayList<>();
		for (MKPoiInfo p : ALL) {
			if ((p.name + " " + p.keys).contains(key) && (near == null || dist(p.pt, near) <= radius)) {
				r.add(p);
			}
		}
		return r;
	}

	public static List<MKPoiInfo> stops(String uid) {
		return STOPS.get(uid);
	}

	public static double dist(GeoPoint a, GeoPoint b) {
		double dy = (a.getLatitudeE6() - b.getLatitudeE6()) / 1E6 * 111320;
		double dx = (a.getLongitudeE6() - b.getLongitudeE6()) / 1E6 * 111320 * Math.cos(Math.toRadians(b.getLatitudeE6() / 1E6));
		return Math.hypot(dx, dy);
	}
}
