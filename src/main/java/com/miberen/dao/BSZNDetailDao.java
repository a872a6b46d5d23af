/*
 * Reads and writes rows of the TB_BST_BSZN table by handing a DaoCallBack to the inherited
 * callBack, whose invoke receives the SQLiteDatabase to run the SQL on. The list queries select
 * only BSZNID, SWMC and SFSC and map each row with resolveCusorToModelPiece. getByID selects every
 * column and maps it with resolveCursorToModel. Every lookup except getContentByID drops rows for
 * which the inherited hasDeleted returns true. The write methods pass caller-built ContentValues
 * straight to SQLiteDatabase update and insert and return the changed-row count or the new row id.
 */
package com.miberen.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miberen.db.base.BaseDao;
import com.miberen.model.BSZNDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Query methods pass 0 to callBack and the update and insert methods pass 1; any new method should
 * follow the same split.
 */
public class BSZNDetailDao extends BaseDao {
	private final static String TABLE_NAME = "TB_BST_BSZN";
	public BSZNDetailDao(Context context) {
		super(context);
	}

	/**
	 * 根据CID获取ID和名称列表
	 * 
	 * @param cid
	 * @return
	 */
	public List<BSZNDetail> getIDNameListByCID(final int cid) {
		// cid is an int, so it is appended as a bare numeric literal: for cid 12 the statement is
		// select BSZNID, SWMC, SFSC from TB_BST_BSZN where CID=12.
		return callBack(0, new DaoCallBack<List<BSZNDetail>>() {
			@Override
			public List<BSZNDetail> invoke(SQLiteDatabase db) {
				List<BSZNDetail> result = new ArrayList<BSZNDetail>();
				StringBuffer sqlBuffer = new StringBuffer();
				sqlBuffer.append("select ");
				sqlBuffer.append("BSZNID");
				sqlBuffer.append(", ");
				sqlBuffer.append("SWMC");
				sqlBuffer.append(", ");
				sqlBuffer.append("SFSC");
				sqlBuffer.append(" from ");
				sqlBuffer.append(TABLE_NAME);
				sqlBuffer.append(" where ");
				sqlBuffer.append("CID");
				sqlBuffer.append("=");
				sqlBuffer.append(String.valueOf(cid));

				Cursor cursor = db.rawQuery(sqlBuffer.toString(), null);
				// Rows are skipped, not counted, when hasDeleted is true, so the list can be
				// shorter than the cursor and is empty, never null, when nothing matches.
				while (cursor.moveToNext()) {
					if (!hasDeleted(cursor)) {
						result.add(resolveCusorToModelPiece(cursor));
					}
				}
				cursor.close();
				return result;
			}
		});
	}

	/**
	 * 根据bsznid获取内容
	 * @param id
	 * @return
	 */
	public BSZNDetail getByID(final String id) {
		// Unlike the list queries, this selects every column, because resolveCursorToModel reads
		// twelve of them by name.
		return callBack(0, new DaoCallBack<BSZNDetail>() {
			@Override
			public BSZNDetail invoke(SQLiteDatabase db) {
				BSZNDetail detail = null;
				StringBuffer sqlBuffer = new StringBuffer();
				sqlBuffer.append("select * from ");
				sqlBuffer.append(TABLE_NAME);
				sqlBuffer.append(" where ");
				sqlBuffer.append("BSZNID");
				sqlBuffer.append("=");
				sqlBuffer.append("?");
				// The id is bound as a parameter; String.valueOf turns a null id into the text
				// "null", which is then looked up like any other key.
				Cursor cursor = db.rawQuery(sqlBuffer.toString(),
						new String[] { String.valueOf(id) });
				// Only the first matching row is read; the result stays null when no row matches
				// or when that row is filtered out by hasDeleted.
				if (cursor.getCount() != 0) {
					cursor.moveToNext();
					if (!hasDeleted(cursor)) {
						detail = resolveCursorToModel(cursor);
					}
				}
				cursor.close();
				return detail;
			}
		});
	}

	/**
	 * 不查询详细信息
	 * 
	 * @param whereClause
	 * @return
	 */
	public List<BSZNDetail> getByWhereClause(final String whereClause) {
		return callBack(0, new DaoCallBack<List<BSZNDetail>>() {
			@Override
			public List<BSZNDetail> invoke(SQLiteDatabase db) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("select ");
				buffer.append("BSZNID");
				buffer.append(",");
				buffer.append("SWMC");
				buffer.append(",");
				buffer.append("SFSC");
				buffer.append(" from ");
				buffer.append(TABLE_NAME);
				buffer.append(" where ");
				// The caller's clause is appended verbatim after where, so it must be valid SQL
				// over this table's columns: passing CID=3 gives select BSZNID,SWMC,SFSC from
				// TB_BST_BSZN where CID=3.
				buffer.append(whereClause);
				Cursor cursor = db.rawQuery(buffer.toString(), null);
				List<BSZNDetail> result = new ArrayList<BSZNDetail>();
				while (cursor.moveToNext()) {
					if (!hasDeleted(cursor)) {
						BSZNDetail item = resolveCusorToModelPiece(cursor);
						result.add(item);
					}
				}
				cursor.close();
				return result;
			}
		});
	}

	/**
	 * 根据名称模糊查询
	 * 
	 * @param name
	 * @return
	 */
	public List<BSZNDetail> getByNameLike(final String name) {
		return callBack(0, new DaoCallBack<List<BSZNDetail>>() {
			@Override
			public List<BSZNDetail> invoke(SQLiteDatabase db) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("select ");
				buffer.append("BSZNID");
				buffer.append(",");
				buffer.append("SWMC");
				buffer.append(",");
				buffer.append("SFSC");
				buffer.append(" from ");
				buffer.append(TABLE_NAME);
				buffer.append(" where ");
				buffer.append("SWMC");
				buffer.append(" like ");
				buffer.append("?");
				// The name is wrapped in % on both sides and bound, so searching abc matches any
				// SWMC that contains abc anywhere. SQLite LIKE ignores ASCII case by default. A
				// null name becomes the pattern %null%.
				Cursor cursor = db.rawQuery(buffer.toString(),
						new String[] { "%" + name + "%" });
				List<BSZNDetail> result = new ArrayList<BSZNDetail>();
				while (cursor.moveToNext()) {
					if (!hasDeleted(cursor)) {
						BSZNDetail item = resolveCusorToModelPiece(cursor);
						result.add(item);
					}
				}
				cursor.close();
				return result;
			}
		});
	}

	/**
	 * 更新
	 * 
	 * @param bsznID
	 * @param values
	 */
	public int updateByBSZNID(final String bsznID, final ContentValues values) {
		// Returns the number of rows SQLiteDatabase.update changed, which is 0 when no row has
		// that BSZNID; only the columns present in values are overwritten.
		return callBack(1, new DaoCallBack<Integer>() {
			@Override
			public Integer invoke(SQLiteDatabase db) {
				StringBuffer bufferWhere = new StringBuffer();
				bufferWhere.append("BSZNID");
				bufferWhere.append("=");
				bufferWhere.append("?");
				return db.update(TABLE_NAME, values, bufferWhere.toString(),
						new String[] { String.valueOf(bsznID) });
			}
		}).intValue();
	}

	/**
	 * Returns only the content column of the first row with this BSZNID, or an empty string when
	 * no row matches or the column is absent. hasDeleted is not consulted here, so rows the other
	 * lookups filter out still yield their content.
	 */
	public String getContentByID(final String bsznID) {
		return callBack(0, new DaoCallBack<String>() {
			@Override
			public String invoke(SQLiteDatabase db) {
				StringBuffer buffer = new StringBuffer();
				buffer.append("select ");
				buffer.append("content");
				buffer.append(" from ");
				buffer.append(TABLE_NAME);
				buffer.append(" where ");
				buffer.append("BSZNID");
				buffer.append(" = ");
				buffer.append("?");
				Cursor cursor = db.rawQuery(buffer.toString(),
						new String[] { String.valueOf(bsznID) });
				String result = "";
				if (cursor.moveToNext()) {
					int index = cursor
							.getColumnIndex("content");
					if (index != -1) {
						result = cursor.getString(index);
					}
				}
				cursor.close();
				return result;
			}
		});
	}
	
	
	/**
	 * 添加
	 * @param values
	 */
	public Long insert(final ContentValues values) {
		return callBack(1, new DaoCallBack<Long>() {
			@Override
			public Long invoke(SQLiteDatabase db) {
				// Returns the new row id from SQLiteDatabase.insert, or -1 when the insert fails.
				return db.insert(TABLE_NAME, null, values);
			}
		});
	}
	
	/**
	 * 从cursor只是构造对象的部分属性
	 * 
	 * @param cursor
	 * @return
	 */
	private BSZNDetail resolveCusorToModelPiece(Cursor cursor) {
		// Copies only BSZNID and SWMC, the two fields the list screens need. SFSC is selected by
		// the list queries but is not copied. The cursor must already be positioned on a row.
		if (cursor == null) {
			return null;
		}
		BSZNDetail result = new BSZNDetail();
		int colIndex = -1;

		colIndex = cursor.getColumnIndex("BSZNID");
		result.setBsznid(cursor.getString(colIndex));
		colIndex = cursor.getColumnIndex("SWMC");
		result.setSwmc(cursor.getString(colIndex));
		return result;
	}

	/**
	 * 根据cursor构造model
	 * 
	 * @param cursor
	 * @return
	 */
	private BSZNDetail resolveCursorToModel(Cursor cursor) {
		// Fills the full model from the current row, reading CID as an int and the other eleven
		// columns as strings. It relies on getByID having selected every column.
		if (cursor == null) {
			return null;
		}
		BSZNDetail result = new BSZNDetail();
		int colIndex = -1;

		colIndex = cursor.getColumnIndex("BSZNID");
		result.setBsznid(cursor.getString(colIndex));
		colIndex = cursor.getColumnIndex("CID");
		result.setCid(cursor.getInt(colIndex));
		colIndex = cursor.getColumnIndex("BLDD");
		result.setBldd(cursor.getString(colIndex));
		colIndex = cursor.getColumnIndex("BLQX");
		result.setBlqx(cursor.getString(colIndex));
		colIndex = cursor.getColumnIndex("BLSXZJ");
		result.setBlsxzj(cursor.getString(colIndex));
		colIndex = cursor.getColumnIndex("BSJG");
		result.setBsjg(cursor.getString(colIndex));
		colIndex = cursor.getColumnIndex("CJRQ");
		result.setCjrq(cursor.getString(colIndex));
		colIndex = cursor.getColumnIndex("CJWT");
		result.setCjwt(cursor.getString(colIndex));
		colIndex = cursor.getColumnIndex("FWSJ");
		result.setFwsj(cursor.getString(colIndex));
		colIndex = cursor.getColumnIndex("GZSJ");
		result.setGzsj(cursor.getString(colIndex));
		colIndex = cursor.getColumnIndex("SWMC");
		result.setSwmc(cursor.getString(colIndex));
		colIndex = cursor.getColumnIndex("BLYJ");
		result.setBlyj(cursor.getString(colIndex));
		return result;
	}
}
