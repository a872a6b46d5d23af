/*
 * Mutable static strings shared across the program. They hold the serial number and message
 * returned by the server, plus picture and voice addresses for steps one, three and four. Each
 * starts empty and keeps whatever value was last assigned, so readers depend on writers having run
 * first.
 */
package com.elredor.Data;

public class ServiceReturnData {

	public static String BASE_ID = "";//流水号
    public static String BASE_MESSAGE="";//返回的消息message
    public static String LSH_URL="";//带上流水号的地址
    
    public static String FIRST_PIC101="";//第一步的第一张图片地址
    public static String FIRST_PIC102="";//第一步的第二张图片地址
    
    public static String FIRST_VOICE="";//第三步的自动上传的前一语音地址
    
    public static String FIRST_PIC201="";//第三步的第一张图片地址
    public static String FIRST_PIC202="";//第三步的第二张图片地址
    public static String FIRST_PIC203="";//第三步的第三张图片地址
    
    public static String VOICE="";//第四步的自拍语音
    
    public static String SECOND_PIC201="";//第四步的第一张图片地址
    public static String SECOND_PIC202="";//第四步的第二张图片地址
    public static String SECOND_PIC203="";//第四步的第三张图片地址
    public static String SECOND_PIC204="";//第四步的第四张图片地址
    public static String SECOND_PIC205="";//第四步的第五张图片地址
    public static String SECOND_PIC206="";//第四步的第六张图片地址
    
  	public static String RECORD_JSON="";//语音播放记录警
  	public static String RECORD_JSONITEM="";
}
