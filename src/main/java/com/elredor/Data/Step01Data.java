/*
 * Static, mutable fields keep the first step's phone numbers, four car numbers and address for any
 * class to read; each is empty until assigned.
 */
package com.elredor.Data;

/**
 * 存储第一步的资料
 */
public class Step01Data {
	// 第一步的信息的保存
	public static String PHONE_NUMBER = "";
	public static String PHONE_NUMBER_OTHER = "";
	public static String CAR_NUMBER = "";
	public static String CAR_NUMBER2 ="";
	public static String CAR_NUMBER3 ="";
	public static String CAR_NUMBER4 ="";
	public static String ADDRESS = "";
}
