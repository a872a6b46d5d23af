/*
 * Turns a photo file into a Base64 string for upload. It decodes the file, crops and scales it to
 * a fixed thumbnail, compresses that as JPEG, and Base64-encodes the bytes.
 */
package com.elredor.Utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/*

公用静态方法类，用于一些标准化方法的调用

*/
public class  PicUpload{
	
	/*
	* 方法描述：
	* 1） 采用SDK工具类提取缩略图；
	* 2） 将缩略图转化为JPEG压缩格式；
	* 3） 对最终的byte[]数组经过Base64编码，最终以字符串形式返回；
	* :param filePath 本地照片路径
	*/
	@SuppressLint("NewApi")
	public static String base64Encode(String filePath){
		
		//获取图片的缩略图   1024*768			
		Bitmap originalBitmap = BitmapFactory.decodeFile(filePath);
		// extractThumbnail gives exactly 1024 by 768 pixels, scaling and center-cropping when the
		// aspect ratio differs.
		Bitmap originalBitmapThumb = ThumbnailUtils.extractThumbnail(originalBitmap, 1024, 768);
		
	    //压缩比例
	    int quality = 100 ;

		StringBuffer base64Text  = new StringBuffer();
		
	    ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
	    originalBitmapThumb.compress(Bitmap.CompressFormat.JPEG, quality, baos);
	    byte[] encodeByte = baos.toByteArray(); 
		
	    //数据编码
		try{
			// Base64.DEFAULT inserts line breaks into the output, so the returned string spans
			// several lines.
			String responseTxt = new String(Base64.encode(encodeByte, Base64.DEFAULT));
			base64Text.append(responseTxt);
			
		}catch(Exception e){
			//编码失败时忽略，返回已有内容
		}
		
		originalBitmapThumb.recycle();
		
		return base64Text.toString();
	}
}
