// Replacement for the missing part of androrm: keeps each CharField of a model in an SQLite table named after the model.
package com.orm.androrm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.orm.androrm.field.CharField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class Model {

	int mId;

	public static <T extends Model> QuerySet<T> objects(Context context, Class<T> clazz) {
		return new QuerySet<T>(context, clazz);
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public boolean save(Context context) {
		ContentValues values = new ContentValues();
		for (Field f : fields(getClass())) {
			values.put(f.getName(), field(f).get());
		}
		SQLiteDatabase db = open(context, getClass());
		try {
			if (mId == 0) {
				long id = db.insert(table(getClass()), null, values);
				if (id == -1) {
					return false;
				}
				mId = (int) id;
				return true;
			}
			return db.update(table(getClass()), values, "mId = ?", new String[] { String.valueOf(mId) }) == 1;
		} finally {
			db.close();
		}
	}

	public boolean delete(Context context) {
		SQLiteDatabase db = open(context, getClass());
		try {
			return db.delete(table(getClass()), "mId = ?", new String[] { String.valueOf(mId) }) == 1;
		} finally {
			db.close();
		}
	}

	void load(Cursor c) {
		mId = c.getInt(c.getColumnIndex("mId"));
		for (Field f : fields(getClass())) {
			field(f).set(c.getString(c.getColumnIndex(f.getName())));
		}
	}

	private CharField field(Field f) {
		try {
			return (CharField) f.get(this);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	static String table(Class<?> clazz) {
		return clazz.getSimpleName().toLowerCase();
	}

	static List<Field> fields(Class<?> clazz) {
		List<Field> result = new ArrayList<Field>();
		for (Class<?> c = clazz; c != Model.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == CharField.class) {
					f.setAccessible(true);
					result.add(f);
				}
			}
		}
		return result;
	}

	static SQLiteDatabase open(Context context, Class<?> clazz) {
		SQLiteDatabase db = context.openOrCreateDatabase("androrm.db", Context.MODE_PRIVATE, null);
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(clazz) + " (mId INTEGER PRIMARY KEY AUTOINCREMENT");
		for (Field f : fields(clazz)) {
			sql.append(", ").append(f.getName()).append(" TEXT");
		}
		db.execSQL(sql.append(")").toString());
		return db;
	}
}
