/*
 * Supplies Baidu's itemized overlay with a replaceable list of map items and passes taps on them
 * to a callback. setItems swaps the list and calls populate, after which the base class reads size
 * and createItem; onTap looks up the tapped item by the same index in the current list.
 */
package com.miberen.overlays.baidu;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.OverlayItem;

import java.util.ArrayList;
import java.util.List;

public class CustomItemizedOverlayBD extends ItemizedOverlay<OverlayItem>
{
	private List<OverlayItem> items = new ArrayList<OverlayItem>();
	private ICustomItemizedOverlayCallback callback;
	
	public CustomItemizedOverlayBD(Drawable defaultMarker, ICustomItemizedOverlayCallback callback)
	{
		super(defaultMarker);
		this.callback = callback;
	}	
	
	public void setItems(List<OverlayItem> items)
	{
		this.items = items;
		// populate must follow the swap so the overlay rebuilds from the new list; passing null
		// makes size and createItem throw.
		populate();
	}
	
	@Override
	protected OverlayItem createItem(int i)
	{
		return this.items.get(i);
	}

	@Override
	public int size()
	{
		return this.items.size();
	}
	
	@Override
	protected boolean onTap(int index)
	{
		// Returns false when no callback is set; otherwise the callback's answer is handed back to
		// the overlay.
		boolean status = false;
		if(callback != null)
			status = callback.doOnTapCustomItemizedOverlay(this.items.get(index));
		return status;
	}
	
	public interface ICustomItemizedOverlayCallback
	{
		public boolean doOnTapCustomItemizedOverlay(OverlayItem item);
	}
}
