/*
 * Supplies the app's SQLite database by copying a prebuilt database file from the assets folder
 * onto the database path, instead of building tables in onCreate. getInstance hands out a single
 * shared helper. getReadableDatabase and getWritableDatabase test the file path fixed in the
 * constructor. When that file is absent they let the base class create it, overwrite it with the
 * asset copy, close it, and open it again. When an older file is opened, onUpgrade drops
 * businessguide, deletes the file and copies the asset again.
 */
package com.miberen.db.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.miberen.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SQLConnection extends SQLiteOpenHelper {
	private static final String TAG = "SQLConnection";
	/**
	 * Raising this number makes the base class call onUpgrade the next time an older file is
	 * opened, and that replaces the whole file with the asset copy.
	 */
	public static final int DATABASE_VERSION = 2;
	public static final String DATABASE_NAME = "miberen.db";
	private Context mContext;
	/**
	 * Path that the base class will open; both getters test whether it exists to decide if the
	 * asset copy is still needed.
	 */
	private File dbFile;

	private static SQLConnection instance;

	private SQLConnection(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
		dbFile = mContext.getDatabasePath(DATABASE_NAME);

	}

	/**
	 * Returns the first instance created, so any context passed on a later call is ignored.
	 */
	public static SQLConnection getInstance(Context context) {
		if (instance == null)
			instance = new SQLConnection(context);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists businessguide");

		File dbFile = new File(db.getPath());
		if (dbFile.exists()) {
			if (dbFile.isFile()) {
				if (dbFile.delete()) {
					Logger.i(TAG, "删除旧数据库文件成功");
				} else {
					Logger.i(TAG, "删除旧数据库文件失败");
				}
			}
		}
		// The asset is written to the same path that db was opened from.
		copyDataBase(db.getPath());
	}

	private void intData(SQLiteDatabase db) {
		db.execSQL("insert into businessguide "
				+ "(id,parentId,title,content,menuLevel,flag,iconUrl,type) values "
				+ "('1','2','3','4','5','6','7','8')");
	}

	/*
	 * 将assets下的数据库导进来
	 */
	@Override
	public synchronized SQLiteDatabase getReadableDatabase() {
		// The file is checked before opening, because super.getReadableDatabase creates an empty
		// database file that would otherwise hide the missing asset copy. The connection opened on
		// the empty file is closed after the copy, so the reopen below sees the copied tables.
		if (!dbFile.exists()) {
			SQLiteDatabase db = super.getReadableDatabase();
			copyDataBase(db.getPath());
			Logger.i(TAG, "拷贝数据库中" + db.getPath());
			close();
		}
		return super.getReadableDatabase();
	}

	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		// Same sequence as getReadableDatabase, for callers that need a writable handle.
		if (!dbFile.exists()) {
			SQLiteDatabase db = super.getWritableDatabase();
			copyDataBase(db.getPath());
			Logger.i(TAG, "拷贝数据库中" + db.getPath());
			close();
		}
		return super.getWritableDatabase();
	}

	// 導入assets目錄下的數據庫
	private void copyDataBase(String path) {
		Logger.i(TAG, "拷贝数据库中，应该只拷贝一次");
		try {
			InputStream is = mContext.getAssets().open(DATABASE_NAME);
			// false means truncate, so existing bytes at the path are replaced rather than
			// appended to.
			OutputStream os = new FileOutputStream(path, false);
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop; each pass writes only the
			// bytes actually read, so a final partial block is not padded to 1024.
			while ((length = is.read(buffer)) > 0) {
				os.write(buffer, 0, length);
			}
			os.flush();
			os.close();
			is.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
