/*
 * Keeps article entries in the businessguide table, keyed by id and listed by parentId and
 * menuLevel. Reads map each row by column position in fillBusinessGuideArticleInfo. Writes build
 * named ContentValues in fillContentValues. The reads therefore assume the table's columns run id,
 * parentId, title, content, menuLevel, flag, iconUrl, type. writeArticleInfoList empties the table
 * through deleteAll and then inserts each given article.
 */
package com.miberen.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miberen.db.base.BaseDao;
import com.miberen.model.BusinessGuideArticleInfo;

import java.util.ArrayList;
import java.util.List;

public class BusinessguideDao extends BaseDao {
	
	private static final  String TABLE = "businessguide";

    public BusinessguideDao(Context context) {
        super(context);
    }
    
    /**
	 * 根据父ID和菜单级别查询列表
	 * 
	 * @param parentId
	 * @param menuLevel
	 * @return
	 */
	public ArrayList<BusinessGuideArticleInfo> getBusinessGuideListById(final String parentId, final String menuLevel) {
		return callBack(0,new DaoCallBack<ArrayList<BusinessGuideArticleInfo>>(){

			@Override
			public ArrayList<BusinessGuideArticleInfo> invoke(SQLiteDatabase db) {
				// Both filters are bound as strings, so parentId and menuLevel must be passed as
				// their text form, such as "0" and "1".
				cursor = db.rawQuery("select * from "+TABLE+" where parentId=? and menuLevel=?", new String[]{parentId,menuLevel});
				ArrayList<BusinessGuideArticleInfo> arrayList = new ArrayList<BusinessGuideArticleInfo>();
				// When the database is no longer open, no rows are read and the empty list is
				// returned.
				if (db.isOpen()) {
					while (cursor.moveToNext()) {
						BusinessGuideArticleInfo articleInfo = new BusinessGuideArticleInfo();
						fillBusinessGuideArticleInfo(cursor, articleInfo);
						arrayList.add(articleInfo);
					}
					cursor.close();
					return arrayList;
				}
				return arrayList;
			}
			
		});
	}

	/**
	 * Replaces every stored row with the given articles; the result is always null and the int
	 * argument is ignored.
	 */
	public Long writeArticleInfoList(final List<BusinessGuideArticleInfo> articleInfos,int ignored) {
		return callBack(1, new DaoCallBack<Long>(){

			@Override
			public Long invoke(SQLiteDatabase db) {
				// deleteAll runs its own callBack first, so the table is cleared before any
				// insert. Each insert's row id is discarded.
				deleteAll();
				for (BusinessGuideArticleInfo businessGuideArticleInfo : articleInfos) {
					db.insert(TABLE, null, fillContentValues(businessGuideArticleInfo));
				}
				return null;
			}
			
		});
		
		
	}

	public Long writeArticleInfo(final BusinessGuideArticleInfo articleInfo) {
		return callBack(1, new DaoCallBack<Long>(){

			@Override
			public Long invoke(SQLiteDatabase db) {
				// Returns the new row id, or -1 when SQLiteDatabase.insert fails, for example when
				// the id already exists under a unique constraint.
				return db.insert(TABLE, null, fillContentValues(articleInfo));
			}
		});
	}

	public Integer update(final BusinessGuideArticleInfo articleInfo) {
		return callBack(1, new DaoCallBack<Integer>(){

			@Override
			public Integer invoke(SQLiteDatabase db) {
				// Matches the row by the article's id and rewrites all eight columns; returns the
				// changed-row count, 0 when no row has that id.
				return db.update(TABLE, fillContentValues(articleInfo),
						"id = ?", new String[] {
								String.valueOf(articleInfo.getId()) });
			}
		});
		
	}

	public Integer deleteAll() {
		return callBack(1, new DaoCallBack<Integer>(){

			@Override
			public Integer invoke(SQLiteDatabase db) {
				// A null where clause deletes every row; the return value is the number removed.
				return db.delete(TABLE, null, null);
			}
		});
		
		
	}
    

	/**
	 * Reads by position, not by name, and parses id, parentId, menuLevel, flag and type from
	 * strings. A null or non-numeric value in those columns makes parseLong or parseInt throw
	 * NumberFormatException.
	 */
	private void fillBusinessGuideArticleInfo(Cursor cursor, BusinessGuideArticleInfo articleInfo) {
		articleInfo.setId(Long.parseLong(cursor.getString(0)));
		articleInfo.setParentId(Integer.parseInt(cursor.getString(1)));
		articleInfo.setTitle(cursor.getString(2));
		articleInfo.setContent(cursor.getString(3));
		articleInfo.setMeunLevel(Integer.parseInt(cursor.getString(4)));
		articleInfo.setFlag(Integer.parseInt(cursor.getString(5)));
		articleInfo.setIconUrl(cursor.getString(6));
		articleInfo.setType(Integer.parseInt(cursor.getString(7)));
	}

	/**
	 * ContentValues is keyed by column name, so putting type before iconUrl has no effect on where
	 * each value is stored.
	 */
	private ContentValues fillContentValues(BusinessGuideArticleInfo articleInfo) {

		final ContentValues values = new ContentValues();
		values.put("id", Long.valueOf(articleInfo.getId()));
		values.put("parentId", Integer.valueOf(articleInfo.getParentId()));
		values.put("title", articleInfo.getTitle());
		values.put("content", articleInfo.getContent());
		values.put("menuLevel", Integer.valueOf(articleInfo.getMeunLevel()));
		values.put("flag", Integer.valueOf(articleInfo.getFlag()));
		values.put("type", Integer.valueOf(articleInfo.getType()));
		values.put("iconUrl", articleInfo.getIconUrl());

		return values;
	}
}
