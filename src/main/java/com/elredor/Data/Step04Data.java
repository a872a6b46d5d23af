/*
 * One shared, mutable voice address for step four, initially empty.
 */
package com.elredor.Data;

/**
 * 存储第四步的语音的地址
 */
public class Step04Data {
	public static String VOICE = "";
}
