// Replacement for the missing part of androrm: reads the rows of a model's table back as objects.
package com.orm.androrm;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class QuerySet<T extends Model> {

	private Context mContext;
	private Class<T> mClass;
	private String mWhere;
	private List<String> mArgs = new ArrayList<String>();

	QuerySet(Context context, Class<T> clazz) {
		mContext = context;
		mClass = clazz;
	}

	public QuerySet<T> all() {
		return this;
	}

	public QuerySet<T> filter(Filter filter) {
		for (int i = 0; i < filter.mKeys.size(); i++) {
			mWhere = (mWhere == null ? "" : mWhere + " AND ") + filter.mKeys.get(i) + " = ?";
			mArgs.add(filter.mValues.get(i));
		}
		return this;
	}

	public int count() {
		SQLiteDatabase db = Model.open(mContext, mClass);
		try {
			return (int) DatabaseUtils.queryNumEntries(db, Model.table(mClass), mWhere, args());
		} finally {
			db.close();
		}
	}

	public List<T> toList() {
		List<T> result = new ArrayList<T>();
		SQLiteDatabase db = Model.open(mContext, mClass);
		Cursor c = db.query(Model.table(mClass), null, mWhere, args(), null, null, "mId");
		try {
			while (c.moveToNext()) {
				T item = mClass.newInstance();
				item.load(c);
				result.add(item);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			c.close();
			db.close();
		}
		return result;
	}

	private String[] args() {
		return mArgs.isEmpty() ? null : mArgs.toArray(new String[0]);
	}
}
