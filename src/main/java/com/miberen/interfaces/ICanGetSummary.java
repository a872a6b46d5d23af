/*
 * Declares one method returning a short text summary of an object.
 */
package com.miberen.interfaces;

/**
 * 用来获取摘要string信息的接口
 *
 */
public interface ICanGetSummary {
	String getSummary();
}
