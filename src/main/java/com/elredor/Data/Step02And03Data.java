/*
 * Shared static picture paths, two for step two and six for step three, each an empty string until
 * some code assigns it.
 */
package com.elredor.Data;

/**
 * 存储第二步第三步的图片的地址
 */
public class Step02And03Data {
	// 第二步的两张照片
	public static String STEP02_PICTURE01 = "";
	public static String STEP02_PICTURE02 = "";
	// 第三步的六张照片
	public static String STEP03_PICTURE01 = "";
	public static String STEP03_PICTURE02 = "";
	public static String STEP03_PICTURE03 = "";
	public static String STEP03_PICTURE04 = "";
	public static String STEP03_PICTURE05 = "";
	public static String STEP03_PICTURE06 = "";
}
