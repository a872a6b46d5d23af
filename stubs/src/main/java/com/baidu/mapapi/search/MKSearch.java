// Stand-in for the Baidu search SDK (Baidu's servers are not reachable): answers from SeedData; results reach the listener later on the main thread.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MKSearch {
	private static final int NEAR = 1000;
	private static int capacity = 10;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MKSearchListener listener;

	public static void setPoiPageCapacity(int n) {
		capacity = n;
	}

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	/**
	 * Ignored here, unlike the SDK, which applies the policy to later transit searches.
	 */
	public int setTransitPolicy(int policy) {
		return 0;
	}

	public int setDrivingPolicy(int policy) {
		return 0;
	}

	/**
	 * The city is ignored here, unlike the SDK, which searches only within the named city.
	 */
	public int poiSearchInCity(String city, String key) {
		return poi(SeedData.find(key, null, 0));
	}

	public int poiSearchNearBy(String key, GeoPoint pt, int radius) {
		return poi(SeedData.find(key, pt, radius));
	}

	private int poi(ArrayList<MKPoiInfo> found) {
		MKPoiResult r = found.isEmpty() ? null : new MKPoiResult(new ArrayList<>(found.subList(0, Math.min(capacity, found.size()))));
		handler.post(() -> listener.onGetPoiResult(r, 0, r == null ? 100 : 0));
		return 0;
	}

	public int busLineSearch(String city, String uid) {
		MKBusLineResult r = null;
		for (MKPoiInfo line : SeedData.LINES) {
			if (line.uid.equals(uid)) {
				List<MKStep> steps = new ArrayList<>();
				for (MKPoiInfo s : SeedData.stops(uid)) {
					steps.add(new MKStep(s.pt, s.name));
				}
				r = new MKBusLineResult(line.name, new MKRoute(steps, line.name));
			}
		}
		MKBusLineResult result = r;
		handler.post(() -> listener.onGetBusDetailResult(result, result == null ? 100 : 0));
		return 0;
	}

	/**
	 * Gives a straight two-step line here, unlike the SDK, which routes walking and driving
	 * searches along roads.
	 */
	public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		MKRoutePlan p = new MKRoutePlan(straight(start.pt, end.pt, "步行", "终点"));
		handler.post(() -> listener.onGetWalkingRouteResult(new MKWalkingRouteResult(start, p), 0));
		return 0;
	}

	public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
		MKRoutePlan p = new MKRoutePlan(straight(start.pt, end.pt, "驾车", "终点"));
		handler.post(() -> listener.onGetDrivingRouteResult(new MKDrivingRouteResult(start, p), 0));
		return 0;
	}

	public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
		List<MKTransitRoutePlan> plans = new ArrayList<>();
		for (MKPoiInfo line : SeedData.LINES) {
			List<MKPoiInfo> stops = SeedData.stops(line.uid);
			int i = nearest(stops, start.pt), j = nearest(stops, end.pt);
			MKPoiInfo on = stops.get(i), off = stops.get(j);
			if (i == j || SeedData.dist(on.pt, start.pt) > NEAR || SeedData.dist(off.pt, end.pt) > NEAR) {
				continue;
			}
			double d = SeedData.dist(start.pt, on.pt) + SeedData.dist(off.pt, end.pt);
			for (int k = Math.min(i, j); k < Math.max(i, j); k++) {
				d += SeedData.dist(stops.get(k).pt, stops.get(k + 1).pt);
			}
			MKLine ride = new MKLine(line.name, "乘坐" + line.name + "，经过" + Math.abs(j - i) + "站，到达" + off.name, on);
			plans.add(new MKTransitRoutePlan(straight(start.pt, on.pt, "步行", on.name), ride, straight(off.pt, end.pt, "步行", "终点"), (int) d));
		}
		MKTransitRouteResult r = plans.isEmpty() ? null : new MKTransitRouteResult(start, plans);
		handler.post(() -> listener.onGetTransitRouteResult(r, r == null ? 100 : 0));
		return 0;
	}

	private static int nearest(List<MKPoiInfo> stops, GeoPoint p) {
		int best = 0;
		for (int i = 1; i < stops.size(); i++) {
			if (SeedData.dist(stops.get(i).pt, p) < SeedData.dist(stops.get(best).pt, p)) {
				best = i;
			}
		}
		return best;
	}

	private static MKRoute straight(GeoPoint a, GeoPoint b, String how, String to) {
		String tip = how + "约" + (int) SeedData.dist(a, b) + "米到" + to;
		return new MKRoute(Arrays.asList(new MKStep(a, tip), new MKStep(b, "到达" + to)), tip);
	}
}
