/*
 * Base for data-access classes. Each subclass gets the connection for its context and runs query
 * code passed as a DaoCallBack, receiving that code's return value. hasDeleted lets subclasses
 * skip rows flagged as removed.
 */
package com.miberen.db.base;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miberen.db.helper.SQLConnection;

/**
 * DAO基类：在共享的数据库连接上执行回调（0：读，1：写），不关闭连接，可嵌套调用。
 */
public abstract class BaseDao {
	private SQLConnection connection;
	protected Cursor cursor;

	public interface DaoCallBack<T> {
		T invoke(SQLiteDatabase db);
	}

	public BaseDao(Context context) {
		connection = SQLConnection.getInstance(context);
	}

	protected <T> T callBack(int type, DaoCallBack<T> callback) {
		// Any type other than 1 opens the readable database.
		SQLiteDatabase db = type == 1 ? connection.getWritableDatabase() : connection.getReadableDatabase();
		return callback.invoke(db);
	}

	/** SFSC（是否删除）为"1"时该行已删除 */
	protected boolean hasDeleted(Cursor cursor) {
		// A cursor without an SFSC column never reports a row as deleted.
		int index = cursor.getColumnIndex("SFSC");
		return index != -1 && "1".equals(cursor.getString(index));
	}
}
