/*
 * Data access for the TB_BST_FLFG table. It lists rows by CID, by a substring of XXMC or by a
 * caller-supplied SQL condition, fetches one row or its content column by FLFGID, and inserts or
 * updates rows. Each method runs its SQL inside a DaoCallBack given to the inherited callBack,
 * passing 0 for queries and 1 for insert and update. The list queries select only CID, XXMC,
 * FLFGID and SFSC and map them with resolveToModel(cursor, false), while getByID selects every
 * column and maps the extra fields with true. The four row-mapping queries leave out rows for
 * which hasDeleted returns true.
 */
package com.miberen.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miberen.db.base.BaseDao;
import com.miberen.model.FLFGDetail;

import java.util.ArrayList;
import java.util.List;

public class FLFGDetailDao extends BaseDao {

    private static final String TABLE_NAME = "TB_BST_FLFG";

    public FLFGDetailDao(Context context) {
        super(context);
    }

    /**
     * cid is appended into the SQL as an integer literal, so no bind arguments are passed. For
     * example, cid 5 produces "where CID=5". SFSC is selected even though resolveToModel does not
     * read it, and hasDeleted receives the same cursor. Returns an empty list when nothing
     * matches.
     */
    public List<FLFGDetail> getXXMCIDList(final int cid) {
        return this.callBack(0, new DaoCallBack<List<FLFGDetail>>() {

            @Override
            public List<FLFGDetail> invoke(SQLiteDatabase conn) {
                List<FLFGDetail> result = new ArrayList<FLFGDetail>();
                StringBuffer sqlBuffer = new StringBuffer();
                sqlBuffer.append("select ").append("FLFGID").append(" , ")
                        .append("CID").append(" ,").append(" ")
                        .append("XXMC").append(" , ")
                        .append("SFSC")
                        .append(" from ").append(TABLE_NAME).append(" where ")
                        .append("CID").append("=").append(cid);
                Cursor cursor = conn.rawQuery(sqlBuffer.toString(), null);
                while (cursor.moveToNext()) {
                    // Rows are filtered one at a time, so the list keeps cursor order with the
                    // skipped rows removed.
                    if (!hasDeleted(cursor)) {
                        FLFGDetail item = resolveToModel(cursor, false);
                        result.add(item);
                    }
                }
                cursor.close();
                return result;
            }
        });
    }

    /**
     * Returns null both when no FLFGID matches and when the first matching row is flagged by
     * hasDeleted. Only the first row is examined, so a flagged first duplicate hides any later
     * ones. The select * supplies the extra columns that resolveToModel reads with true.
     */
    public FLFGDetail getByID(final String flfgid) {
        return this.callBack(0, new DaoCallBack<FLFGDetail>() {

            @Override
            public FLFGDetail invoke(SQLiteDatabase conn) {
                StringBuffer sqlBuffer = new StringBuffer();
                sqlBuffer.append("select * ").append(" from ").append(TABLE_NAME).append(" where ")
                        .append("FLFGID").append("=").append("?");
                Cursor cursor = conn.rawQuery(sqlBuffer.toString(), new String[] { String.valueOf(flfgid) });
                FLFGDetail result = null;
                // Short-circuit evaluation means hasDeleted is called only after moveToNext has
                // positioned the cursor on a row.
                if (cursor.moveToNext() && !hasDeleted(cursor)) {
                    result = resolveToModel(cursor, true);
                }
                cursor.close();
                return result;
            }
        });
    }

    /**
     * Wraps name in % wildcards for a LIKE match. For example, name "ab" binds "%ab%", which
     * matches any XXMC containing ab. A null name binds "%null%".
     */
    public List<FLFGDetail> getByNameLike(final String name) {
        return this.callBack(0, new DaoCallBack<List<FLFGDetail>>() {

            @Override
            public List<FLFGDetail> invoke(SQLiteDatabase conn) {
                StringBuffer sqlBuffer = new StringBuffer();
                sqlBuffer.append("select ").append(" ").append("CID")
                        .append(" ,").append("XXMC").append(", ")
                        .append("FLFGID").append(", ")
                        .append("SFSC").append(" from ")
                        .append(TABLE_NAME).append(" where ").append("XXMC").append(" like ")
                        .append("?");
                List<FLFGDetail> result = new ArrayList<FLFGDetail>();
                Cursor cursor = conn.rawQuery(sqlBuffer.toString(), new String[] { "%" + name + "%" });
                while (cursor.moveToNext()) {
                    if (!hasDeleted(cursor)) {
                        FLFGDetail item = resolveToModel(cursor, false);
                        result.add(item);
                    }
                }
                cursor.close();
                return result;
            }
        });
    }

    /**
     * whereClause is appended verbatim after "where", so it must be a complete SQL condition on
     * this table's columns, such as CID=3. No bind arguments are passed.
     */
    public List<FLFGDetail> getByWhereClause(final String whereClause) {
        return this.callBack(0, new DaoCallBack<List<FLFGDetail>>() {

            @Override
            public List<FLFGDetail> invoke(SQLiteDatabase conn) {
                StringBuffer sqlBuffer = new StringBuffer();
                sqlBuffer.append("select ").append(" ").append("CID")
                        .append(" ,").append("XXMC").append(", ")
                        .append("FLFGID").append(", ")
                        .append("SFSC").append(" from ")
                        .append(TABLE_NAME).append(" where ").append(whereClause);
                List<FLFGDetail> result = new ArrayList<FLFGDetail>();
                Cursor cursor = conn.rawQuery(sqlBuffer.toString(), null);
                while (cursor.moveToNext()) {
                    if (!hasDeleted(cursor)) {
                        FLFGDetail item = resolveToModel(cursor, false);
                        result.add(item);
                    }
                }
                cursor.close();
                return result;
            }
        });
    }

    /**
     * Applies every key in values to the rows matching flfgID and returns the affected row count
     * from SQLiteDatabase.update. The result is 0 when no row matches.
     */
    public Integer updateByFLFGID(final String flfgID, final ContentValues values) {
        return this.callBack(1, new DaoCallBack<Integer>() {

            @Override
            public Integer invoke(SQLiteDatabase conn) {
                StringBuffer bufferWhere = new StringBuffer();
                bufferWhere.append("FLFGID").append("=").append("?");
                return conn.update(TABLE_NAME, values, bufferWhere.toString(),
                        new String[] { String.valueOf(flfgID) });
            }
        });
    }

    /**
     * Returns the content column of the first row with this FLFGID, or an empty string when none
     * matches. hasDeleted is not consulted here, so flagged rows still yield their content.
     */
    public String getContentByID(final String id) {
        return this.callBack(0, new DaoCallBack<String>() {

            @Override
            public String invoke(SQLiteDatabase conn) {
                StringBuffer buffer = new StringBuffer();
                buffer.append("select ").append("content").append(" from ").append(TABLE_NAME).append(" where ")
                        .append("FLFGID").append(" = ").append("?");
                String result = "";
                Cursor cursor = conn.rawQuery(buffer.toString(), new String[] { String.valueOf(id) });
                if (cursor.moveToNext()) {
                    // The query names content as its only column, so the index found here is 0.
                    int colIndex = cursor
                            .getColumnIndex("content");
                    result = cursor.getString(colIndex);
                }
                cursor.close();
                return result;
            }
        });
    }

    /**
     * Returns the new row ID from SQLiteDatabase.insert, which is -1 when the insert fails.
     */
    public Long insert(final ContentValues values) {
        return this.callBack(1, new DaoCallBack<Long>() {

            @Override
            public Long invoke(SQLiteDatabase conn) {
                return conn.insert(TABLE_NAME, null, values);
            }
        });
    }

    /**
     * With isWantAllInfo false, only CID, XXMC and FLFGID are read, matching the narrow
     * projections. With true, it also reads CJRQ, FWDXFL, FWRQ, WJBH, XXNR and ZRBM, which only
     * the select * in getByID supplies. Indexes are not checked for -1, so the projection must
     * contain every column that is read.
     */
    private FLFGDetail resolveToModel(Cursor cursor, boolean isWantAllInfo) {
        FLFGDetail result;
        if (cursor == null) {
            result = null;
        }
        else {
            result = new FLFGDetail();

            int colIndex = cursor
                    .getColumnIndex("CID");
            result.setCid(cursor.getInt(colIndex));

            colIndex = cursor.getColumnIndex("XXMC");
            result.setXxmc(cursor.getString(colIndex));

            colIndex = cursor.getColumnIndex("FLFGID");
            result.setFlfgid(cursor.getString(colIndex));

            if (isWantAllInfo) {
                colIndex = cursor.getColumnIndex("CJRQ");
                result.setCjrq(cursor.getString(colIndex));

                colIndex = cursor.getColumnIndex("FWDXFL");
                result.setFwdxfl(cursor.getString(colIndex));

                colIndex = cursor.getColumnIndex("FWRQ");
                result.setFwrq(cursor.getString(colIndex));

                colIndex = cursor.getColumnIndex("WJBH");
                result.setWjbh(cursor.getString(colIndex));

                colIndex = cursor.getColumnIndex("XXNR");
                result.setXxnr(cursor.getString(colIndex));

                colIndex = cursor.getColumnIndex("ZRBM");
                result.setZrbm(cursor.getString(colIndex));
            }
        }
        return result;
    }

}
