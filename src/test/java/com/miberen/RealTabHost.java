package com.miberen;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Robolectric's own TabHost shadow puts no indicators into the TabWidget; these empty shadows let the real TabHost run. */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * The TabSpec shadow is empty too, so the real TabSpec methods run along with the real
	 * TabHost.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
