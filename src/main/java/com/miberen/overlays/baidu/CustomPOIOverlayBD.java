/*
 * Wraps Baidu's POI overlay so that a tap on a point of interest passes that POI, fetched by its
 * index through getPoi, to a callback.
 */
package com.miberen.overlays.baidu;

import android.app.Activity;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PoiOverlay;
import com.baidu.mapapi.search.MKPoiInfo;

public class CustomPOIOverlayBD extends PoiOverlay
{
	private IPOIOverlayCallback callback;
	
	public CustomPOIOverlayBD(Activity activity, MapView mapView, IPOIOverlayCallback callback)
	{
		super(activity, mapView);
		this.callback = callback;
	}
	
	@Override
    protected boolean onTap(int i)
    {
		// With no callback the tap returns false; otherwise the callback's result goes back to the
		// overlay.
		boolean status = false;
		
    	if(callback != null)
    		status = callback.doOnTapPOIItem(getPoi(i));
    	
        return status;
    }
	
	public interface IPOIOverlayCallback
	{
		public boolean doOnTapPOIItem(MKPoiInfo item);
	}
}
