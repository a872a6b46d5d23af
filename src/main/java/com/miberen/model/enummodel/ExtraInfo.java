/*
 * Collects string constants used as shared key names; as interface fields they are implicitly
 * public, static and final, and a class can refer to them by name or by implementing the
 * interface. Most values equal their field names, but a few do not, so code must look keys up
 * through these constants rather than by retyping a field name as a literal.
 */
package com.miberen.model.enummodel;

/**
 * 共享 额外信息
 *
 */

public interface ExtraInfo {
    String EK_JUMP_ADDTIONAL_INFO = "EK_JUMP_ADDTIONAL_INFO";

    String EK_VIOLATION_LIST_JSON_STR = "EK_VIOLATION_LIST_JSON_STR";
    String EK_AUDIT_RESULT_JSON_STR = "EK_AUDIT_RESULT_JSON_STR";
    String EK_NODE_TEXT_CONTENT_HASHMAP = "EK_NODE_TEXT_CONTENT_HASHMAP";
    String EK_WORK_HANDBOOK_DETAIL = "EK_WORK_HANDBOOK_DETAIL";
    String EK_WORK_HANDBOOK_FAQ_IDS = "EK_WORK_HANDBOOK_FAQ_IDS";
    String EK_APPEAL_INFO_JSON_STR = "EK_APPEAL_INFO_JSON_STR";
    String EK_APPEAL_HISTORY_JSON_STR = "EK_APPEAL_HISTORY_JSON_STR";
    String EK_APPEAL_REPLY_STR = "EK_APPEAL_REPLY_STR";

    String EK_CAR_TYPE = "EK_CAR_TYPE";
    String EK_CAR_NO = "EK_CAR_NO";

    String EK_LAW_POSITION = "EK_LAW_POSITION";//当前法律法规条典id
    String EK_LAW_CATAGORY_POSITION = "EK_LAW_CATAGORY_POSITION";//当前条典id

    /**
     * The value spells KEY_WORD with an underscore, unlike the field name, so a literal copied
     * from the field name would not match.
     */
    String EK_KEYWORD_SERACH_WORK_HANDBOOK = "EK_KEY_WORD_SERACH_WORK_HANDBOOK";//工作手册搜索关键字


    String EK_WANTED_MAN_NAME = "EK_WANTED_MAN_NAME";//在逃人员名字
    String EK_WANTED_MAN_SUMMARY = "EK_WANTED_MAN_SUMMARY";//在逃人员简述
    /**
     * The value drops the EK_ prefix that the field name carries.
     */
    String EK_NEWS_URL="NEWS_URL";	//新闻项html的网址

    String EK_CLAIM_POINTS_TITLE_ARRAY = "EK_CLAIM_POINTS_TITLE_ARRAY";//依法索赔地点title
    String EK_CLAIM_POINTS_JD_ARRAY = "EK_CLAIM_POINTS_JD_ARRAY";//依法索赔地点经度
    String EK_CLAIM_POINTS_WD_ARRAY = "EK_CLAIM_POINTS_WD_ARRAY";//依法索赔地点纬度
    String EK_CLAIM_POINTS_ADDRESS_ARRAY = "EK_CLAIM_POINTS_ADDRESS_ARRAY";//依法索赔地点地址

    // 精准扶贫
    String EK_NAME_LOST_POPULATION_INFO = "EK_NAME_LOST_POPULATION_INFO";//失联贫困人口的信息

    String EK_PARENT_ID = "EK_PARENT_ID";//父节点id 婚姻家庭 党建思想。。
    String EK_CHILD_ID = "EK_CHILD_ID";//子节点id
    String EK_FLFG_ID = "EK_FLFG_ID";//当前法律法规条典id

    String EK_NEARBY_TYPE_NAME = "EK_NEARBY_TYPE_NAME";//查找附近 类型名字
    String EK_NEARBY_TYPE_DRAWABLE_ID = "EK_NEARBY_TYPE_DRAWABLE_ID";//查找附近 drawalbe id
    String EK_NEARBY_POLICE_STATION_TITLE_ARRAY = "EK_NEARBY_POLICE_STATION_TITLE_ARRAY";//警务室名称
    String EK_NEARBY_POLICE_STATION_X_ARRAY = "EK_NEARBY_POLICE_STATION_X_ARRAY";//警务室经度
    String EK_NEARBY_POLICE_STATION_Y_ARRAY = "EK_NEARBY_POLICE_STATION_Y_ARRAY";//警务室纬度

}
