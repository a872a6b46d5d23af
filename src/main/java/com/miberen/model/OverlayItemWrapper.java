/*
 * Wraps a Baidu map overlay item as an ICanGetTitle titled by the item's own title. A null item is
 * rejected at construction with IllegalArgumentException.
 */
package com.miberen.model;

import com.baidu.mapapi.map.OverlayItem;
import com.miberen.interfaces.ICanGetTitle;

public class OverlayItemWrapper implements ICanGetTitle {

	private OverlayItem item;

	public OverlayItemWrapper(OverlayItem item) {
		if (item == null) {
			throw new IllegalArgumentException("参数item不能为空");
		}
		this.item = item;
	}

	@Override
	public String getCustomTitle() {
		return item.getTitle();
	}

	public OverlayItem getOverlayItem() {
		return item;
	}

}
