/*
 * Uploads one local file as the raw body of an HTTP POST and reports the outcome as a string. The
 * result is "success" on status 200, "success_no_file" when the path does not exist, and a message
 * starting with "错误" otherwise. An optional static OnUpLoading listener is called after each chunk
 * is written, and an optional per-call callback runs after a 200 reply.
 */
package com.elredor.Utils;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件上传
 */
public class UploadFile {
    /**
     * Shared by all calls; setOnUpLoading replaces it, and it stays set until replaced.
     */
    private static OnUpLoading thisOnUpLoad;
    // 设置连接超时时间
    private static final int TIME_OUT = 10 * 30 * 1000;

    public static void setOnUpLoading(OnUpLoading onUpLoad) {
        thisOnUpLoad = onUpLoad;
    }

    /**
     * 上传文件
     *
     * @param filePath   需要上传的文件的路径
     * @param RequestURL 请求的url
     * @return 返回上传结果
     */
    public static String uploadFile(String filePath, String RequestURL) {
        // Delegates with no callback, so nothing extra runs on a 200 reply.
        return uploadFile(filePath, RequestURL, null);
    }

    public static String uploadFile(String filePath, String RequestURL, IShowSuccessCallback callback) {
        String result = null;
        InputStream fis = null;
        DataOutputStream dos = null;

        // filePath must not be null, since new File(null) throws NullPointerException before any
        // check below.
        File file = new File(filePath);

        // A missing file yields "success_no_file" without any request being made.
        if (!file.exists()) {//没有图片。
            result = "success_no_file";
        } else {
            try {
                URL url = new URL(RequestURL);
                HttpURLConnection conn = (HttpURLConnection) url
                        .openConnection();
                // TIME_OUT is 10 * 30 * 1000 = 300,000 ms, so connect and read may each wait up to
                // five minutes.
                conn.setReadTimeout(TIME_OUT);
                conn.setConnectTimeout(TIME_OUT);
                conn.setDoInput(true); // 允许输入流
                conn.setDoOutput(true); // 允许输出流
                conn.setUseCaches(false); // 不允许使用缓存
                conn.setRequestMethod("POST"); // 请求方式


                // The body is the file's bytes alone, with no headers or form fields around them.
                dos = new DataOutputStream(conn.getOutputStream());
                 /*构造输入流对象*/
                fis = new FileInputStream(file);

                byte[] bytes = new byte[1024 * 8]; // 8kb
                int len = 0;

                // Each pass reads up to 8192 bytes; a 20,000-byte file read in full passes is
                // written as 8192, 8192 and 3616 bytes, with three listener calls.
                while ((len = fis.read(bytes)) != -1) {
                    dos.write(bytes, 0, len);
                    if (thisOnUpLoad != null) {
                        thisOnUpLoad.upDateProgressBar();
                    }
                }

                dos.flush();

				/* 获取响应码 */
                int res = conn.getResponseCode();

                // getResponseCode waits for the server's reply; any other status, such as 500,
                // produces "错误:上传失败，错误ID：500".
                if (res == 200) {
                    result = "success";
                    if(callback!=null)
                    	callback.doAfterShowSuccess();
                } else
                    result = "错误:上传失败，错误ID：" + res;

            } catch (Exception e) {
                // Timeouts and connection failures become an error string instead of propagating;
                // an exception without a message gives "错误: null".
                result = "错误: " + e.getMessage();
            } finally {
                // Both streams are closed here whatever happened above.
                try {
                    if (fis != null)
                        fis.close();
                    if (dos != null)
                        dos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return result;
    }

    public interface OnUpLoading {
        public void upDateProgressBar();
    }
    
    public interface IShowSuccessCallback{
    	public void doAfterShowSuccess();
    }
}
