/*
 * Declares one method returning the display title for an object.
 */
package com.miberen.interfaces;

/**
 * 表示可以获得自定义标题的对象，一般用在listView中显示。
 *
 */
public interface ICanGetTitle {
	String getCustomTitle();
}
