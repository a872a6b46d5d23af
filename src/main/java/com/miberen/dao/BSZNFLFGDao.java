/*
 * Queries the TB_BST_BSZN_FLFG table through the inherited callBack, either by child node, by ID
 * or by a title keyword. Every row is mapped by one shared resolveCursorToModel, which copies ID,
 * NODEID, TITLE and CONTENT only when that column is present in the result. This lets both query
 * shapes use one mapper: liteVersion selects just ID, NODEID and TITLE, and leaves content unset,
 * while the full form selects every column.
 */
package com.miberen.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miberen.db.base.BaseDao;
import com.miberen.model.BSZNFLFGDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 法律法规
 */
public class BSZNFLFGDao extends BaseDao {

	public BSZNFLFGDao(Context context) {
		super(context);
	}

	/**
	 * 根据子分类ID查询列表
	 * 
	 * @param childID
	 * @param liteVersion
	 * @return
	 */
	public List<BSZNFLFGDetail> findByChildID(final int childID,
			final boolean liteVersion) {
		return callBack(0, new DaoCallBack<List<BSZNFLFGDetail>>() {
			@Override
			public List<BSZNFLFGDetail> invoke(SQLiteDatabase db) {
				StringBuilder sql = new StringBuilder();
				sql.append("SELECT ");
				// With liteVersion the content column is left out, so the mapped objects carry no
				// content; callers needing the text must use the full form or findByID.
				if (liteVersion) {
					sql.append("ID");
					sql.append(",");
					sql.append("NODEID");
					sql.append(",");
					sql.append("TITLE");
				} else {
					sql.append(" * ");
				}
				sql.append(" from ");
				sql.append("TB_BST_BSZN_FLFG");
				sql.append(" where ");
				sql.append("NODEID");
				sql.append("=");
				// childID is placed inside single quotes, so NODEID is compared with a text
				// literal: for childID 7 the clause reads NODEID='7'.
				sql.append("'");
				sql.append(childID);
				sql.append("'");
				List<BSZNFLFGDetail> resultList = new ArrayList<BSZNFLFGDetail>();
				Cursor cursor = db.rawQuery(sql.toString(), null);
				if (cursor != null) {
					while (cursor.moveToNext()) {
						resultList.add(resolveCursorToModel(cursor));
					}
					cursor.close();
				}
				return resultList;
			}
		});
	}
	
	/**
	 * 根据ID查询
	 * 
	 * @param id
	 * @return
	 */
	public BSZNFLFGDetail findByID(final String id) {
		return callBack(0, new DaoCallBack<BSZNFLFGDetail>() {
			@Override
			public BSZNFLFGDetail invoke(SQLiteDatabase db) {
				String sql = "select * from TB_BST_BSZN_FLFG where ID=?";
				Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(id) });
				BSZNFLFGDetail result = null;
				// Reads only the first row with this ID and returns null when none exists.
				if (cursor.moveToNext()) {
					result = resolveCursorToModel(cursor);
				}
				cursor.close();
				return result;
			}
		});
	}

	/**
	 * 根据关键字查询
	 * 
	 * @param keyword
	 * @param liteVersion
	 * @return
	 */
	public List<BSZNFLFGDetail> findByKeyWord(final String keyword,
			final boolean liteVersion) {
		return callBack(1,
				new DaoCallBack<List<BSZNFLFGDetail>>() {

					@Override
					public List<BSZNFLFGDetail> invoke(SQLiteDatabase db) {
						StringBuilder sql = new StringBuilder();
						sql.append("SELECT ");
						if (liteVersion) {
							sql.append("ID");
							sql.append(",");
							sql.append("NODEID");
							sql.append(",");
							sql.append("TITLE");
						} else {
							sql.append(" * ");
						}
						sql.append(" from ");
						sql.append("TB_BST_BSZN_FLFG");
						sql.append(" where ");
						sql.append("TITLE");
						sql.append(" like ");
						sql.append("?");
						List<BSZNFLFGDetail> resultList = new ArrayList<BSZNFLFGDetail>();
						// The keyword is wrapped in % and bound, so keyword abc matches every
						// TITLE containing abc; a null keyword becomes %null%.
						Cursor cursor = db.rawQuery(sql.toString(),
								new String[] { "%" + keyword + "%" });
						if (cursor != null) {
							while (cursor.moveToNext()) {
								BSZNFLFGDetail detail = resolveCursorToModel(cursor);
								resultList.add(detail);
							}
							cursor.close();
						}
						return resultList;
					}
				});
	}

	/**
	 * 游标映射模型
	 * 
	 * @param cursor
	 * @return
	 */
	private BSZNFLFGDetail resolveCursorToModel(Cursor cursor) {
		// Always returns a non-null object, empty when the cursor is null. Each setter runs only
		// when getColumnIndex finds its column (index not -1), so absent columns keep the model's
		// defaults. For a lite row, ID, NODEID and TITLE are set and content is not.
		BSZNFLFGDetail result = new BSZNFLFGDetail();
		if (cursor != null) {
			int colIndex = -1;
			String fieldValue = "";
			colIndex = cursor.getColumnIndex("ID");
			if (colIndex != -1) {
				fieldValue = cursor.getString(colIndex);
				result.setId(fieldValue);
			}
			colIndex = cursor.getColumnIndex("NODEID");
			if (colIndex != -1) {
				fieldValue = cursor.getString(colIndex);
				result.setNodeID(fieldValue);
			}
			colIndex = cursor.getColumnIndex("TITLE");
			if (colIndex != -1) {
				fieldValue = cursor.getString(colIndex);
				result.setTitle(fieldValue);
			}
			colIndex = cursor.getColumnIndex("CONTENT");
			if (colIndex != -1) {
				fieldValue = cursor.getString(colIndex);
				result.setContent(fieldValue);
			}
		}
		return result;
	}

}
