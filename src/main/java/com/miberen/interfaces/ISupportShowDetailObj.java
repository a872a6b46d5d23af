package com.miberen.interfaces;

/**
 * 标记接口，表明该对象支持以Detail方式显示，也就是点击其对应的列表选项时，
 * 应该显示对应的detail
 *
 */
public interface ISupportShowDetailObj {
}
