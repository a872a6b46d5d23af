/*
 * Downloads the resource at a URL into a "Download" folder on a background AsyncTask, using
 * external storage when it is mounted and the app's cache folder otherwise. The constructor picks
 * and creates the folder, and start() runs the inner Task. The Task opens the connection, chooses
 * a file name, streams the body into the file in 10KB chunks and publishes percent progress.
 * Results reach the optional IDownloadTaskCallback on the UI thread, as either the absolute file
 * path or a message beginning with the error prefix. cancel() stops the read loop, and a partial
 * file is then deleted.
 */
package com.miberen.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;

import com.miberen.util.Utils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 在后台将URL指向的文件下载到缓存文件夹
 *
 */
public class DownloadTask {
	private Task task;
	
	private IDownloadTaskCallback callback;
	private URL url;
	private RandomAccessFile cacheFile;
	private File cacheDir;//缓存用文件夹
	private String fileFullName;//文件的具体绝对路径，linux路径中使用的是斜杠
	/**
	 * Last percentage sent through publishProgress, kept so that updates go out only when the
	 * percentage has risen by more than one point.
	 */
	private int progessPrevious;
	
	private static final String ERROR_PREFIX="错误：";
	private static final String ERROR_IO=ERROR_PREFIX+"读写错误！";
	private static final String ERROR_CAN_NOT_CREATE_FILE_OUT_STREAM=ERROR_PREFIX+"无法创建文件对象！";
	private static final String DOWNLOAD_CHILD_DIR="Download";
	
	public DownloadTask(Context context,URL url, IDownloadTaskCallback callback) {
		this.callback=callback;
		this.url = url;

		this.task = new Task();

		// 获得缓存文件路径，优先使用sd卡
		String cacheBaseDir;
		// External storage is used only when it is mounted for reading and writing; otherwise the
		// app's own cache directory is the base.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheBaseDir = Environment.getExternalStorageDirectory().getAbsolutePath();
		} else {
			cacheBaseDir = context.getCacheDir().getAbsolutePath();
		}
		// For example, a base of "/sdcard" becomes "/sdcard/Download/".
		cacheBaseDir += "/" + DOWNLOAD_CHILD_DIR + "/";

		this.cacheDir = new File(cacheBaseDir);
		// 创建存储缓存文件的文件夹
		if (!cacheDir.exists()) {
			// mkdirs also creates any missing parent folders.
			cacheDir.mkdirs();
		}
	}

	/**
	 * 执行下载
	 */
	public void start() {
		// An AsyncTask instance may be executed only once, so start() works once per DownloadTask.
		task.execute(url);
	}

	/**
	 * 取消下载任务
	 */
	public void cancel() {
		// Passing true interrupts the worker thread. The read loop also checks isCancelled, and
		// afterwards onCancelled runs instead of onPostExecute.
		task.cancel(true);
	}

	/**
	 * 只保留文件名部分，去掉其中的目录
	 */
	private static String toBaseName(String name) {
		if (name == null) {
			return null;
		}
		// Backslashes are turned into slashes before File.getName strips the directories, so
		// "a\\b/c.txt" gives "c.txt". An empty name, "." or ".." gives null, and the caller then
		// uses a random name.
		String baseName = new File(name.replace('\\', '/')).getName();
		if (baseName.length() == 0 || baseName.equals(".") || baseName.equals("..")) {
			return null;
		}
		return baseName;
	}
	
	private class Task extends AsyncTask<URL, Integer, String> {

		@Override
		protected String doInBackground(URL... params) {
			String returnValue;
			if(params.length==0){
				throw new IllegalArgumentException("错误的URL参数！");
			}
			URL url = params[0];
			HttpURLConnection conn = null;
			long sizeHasWriteOut;
			long sizeTotal;
			int progress=0;
			BufferedInputStream bis=null;
			byte[] buf = new byte[10240];// 10KB
			int lengthReadIn;
			try {

				conn = (HttpURLConnection) url.openConnection();
				if (conn == null) {
					returnValue = "错误：打开连接失败！请联系技术支持获取帮助！";
				} else {
					String fileName=toBaseName(Utils.getFileName(conn));
					if(fileName!=null){
						fileFullName = cacheDir.getAbsolutePath() + "/" + fileName;
					}else{
						// A random UUID names the file when the connection yields no usable name.
						fileFullName = cacheDir.getAbsolutePath() + "/" + UUID.randomUUID().toString();
					}
					File file=new File(fileFullName);
					if(file.exists()){
						if(!file.delete()){
							// If an old file with the same name cannot be deleted, a date-time
							// string from Utils is put in front of the name instead.
							fileFullName=cacheDir.getAbsolutePath()+"/"+Utils.getDateTimeStr()+fileName;
						}
					}
					// In "rws" mode each write is synced to storage together with the file's
					// metadata. Seeking to 0 makes writing start at the beginning of the file.
					cacheFile = new RandomAccessFile(fileFullName, "rws");
					cacheFile.seek(0);
					if (cacheFile == null) {
						returnValue = ERROR_CAN_NOT_CREATE_FILE_OUT_STREAM;
					} else {
						bis= new BufferedInputStream(conn.getInputStream());
						sizeHasWriteOut=0;
						sizeTotal = Utils.getFileLength(conn);
						// 将数据写入文件
						while (!task.isCancelled() && ((lengthReadIn = bis.read(buf)) != -1)) {
							cacheFile.write(buf, 0, lengthReadIn);
							sizeHasWriteOut+=lengthReadIn;
							
							// Percentage of the expected length, for example 512000 of 1024000
							// bytes gives 50.
							progress=(int)((sizeHasWriteOut*100f)/sizeTotal);
							// With a previous value of 10, the next update goes out at 12, not at
							// 11.
							if(progress-progessPrevious>1){
								this.publishProgress(progress);
								progessPrevious=progress;
							}
						}
						// The path is returned even when the loop ended because of cancellation.
						returnValue = fileFullName;
						//取消异步任务时删除不完整的缓存
						if(task.isCancelled()&&progress!=100){
							File fileNotNeed=new File(fileFullName);
							if(fileNotNeed.exists()){
								fileNotNeed.delete();
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
				// Any I/O failure, including a failed connection or failed file creation, becomes
				// the generic I/O error message.
				returnValue = ERROR_IO;
			}finally{
				// The finally block closes the connection, the input stream and the file on both
				// success and failure.
				if (conn != null) {
					conn.disconnect();
				}
				close(bis);
				close(cacheFile);
			}
			return returnValue;
		}
		
		private void close(Closeable closeable){
			if (closeable != null) {
				try {
					closeable.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			if(callback!=null){
				callback.doOnProgressUpdate(values);
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			if(callback!=null){
				callback.doOnDownloadFinished(result);
			}
		}
		
		@Override
		protected void onCancelled(String result) {
			if(callback!=null){
				callback.doOnCancelled(result);
			}
		}
	}
	
	public interface IDownloadTaskCallback {
		void doOnDownloadFinished(String result);
		void doOnProgressUpdate(Integer... values);
		void doOnCancelled(String result);
	}
}
