/*
 * Loads entries of the TB_BST_BSZN_LEVEL category table, either every row or only those under one
 * parent PID. Each row is turned into a BSZNLevel by resolveToWorkHandChild. Both queries return
 * an empty list, not null, when no row matches.
 */
package com.miberen.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miberen.db.base.BaseDao;
import com.miberen.model.BSZNLevel;

import java.util.ArrayList;
import java.util.List;

public class BSZNLevelDao extends BaseDao {
	private final static String TABLE_NAME = "TB_BST_BSZN_LEVEL";

	public BSZNLevelDao(Context context) {
		super(context);
	}

	/**
	 * 获取所有的办事指南目录
	 * 
	 * @return
	 */
	public List<BSZNLevel> getAll() {
		return callBack(0, new DaoCallBack<List<BSZNLevel>>() {

			@Override
			public List<BSZNLevel> invoke(SQLiteDatabase db) {
				String sql = "select  * from " + TABLE_NAME;
				Cursor cursor = db.rawQuery(sql, null);
				List<BSZNLevel> result = new ArrayList<BSZNLevel>();
				while (cursor.moveToNext()) {
					result.add(resolveToWorkHandChild(cursor));
				}
				cursor.close();
				return result;
			}
		});
	}

	/**
	 * 根据父辈ID获取二级分类
	 * 
	 * @param pid
	 * @return
	 */
	public List<BSZNLevel> getByPID(final int pid) {
		return callBack(0, new DaoCallBack<List<BSZNLevel>>() {
			@Override
			public List<BSZNLevel> invoke(SQLiteDatabase db) {
				String sql = "select  * from " + TABLE_NAME + " where "
						+ "PID" + " = ?";
				// The int pid is bound as its decimal string, for example "4" for pid 4, and
				// compared with the PID column.
				Cursor cursor = db.rawQuery(sql,
						new String[] { String.valueOf(pid) });
				List<BSZNLevel> result = new ArrayList<BSZNLevel>();
				while (cursor.moveToNext()) {
					result.add(resolveToWorkHandChild(cursor));
				}
				cursor.close();
				return result;
			}
		});
	}

	/**
	 * 游标映射到模型
	 * 
	 * @param cursor
	 * @return
	 */
	public BSZNLevel resolveToWorkHandChild(Cursor cursor) {
		// Maps CHILDID to cid and LEVELID to id, so the model's id holds the level id. The row
		// must include CHILDID, LEVELID, NAME and PID, which the select * queries provide.
		if (cursor == null) {
			return null;
		}
		BSZNLevel result = new BSZNLevel();
		int colIndex = -1;

		colIndex = cursor.getColumnIndex("CHILDID");
		result.setCid(cursor.getInt(colIndex));
		colIndex = cursor
				.getColumnIndex("LEVELID");
		result.setId(cursor.getInt(colIndex));
		colIndex = cursor
				.getColumnIndex("NAME");
		result.setName(cursor.getString(colIndex));
		colIndex = cursor
				.getColumnIndex("PID");
		result.setPid(cursor.getInt(colIndex));
		return result;
	}

}
