/*
 * Reads and updates named string values in the DB_STATE table, keyed by INFO_NAME. Each public
 * method runs its SQL inside a DaoCallBack handed to the inherited callBack, passing 0 for the
 * lookup and 1 for the update. resolveToModel maps the current cursor row onto a DBStateInfo.
 */
package com.miberen.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miberen.db.base.BaseDao;
import com.miberen.model.DBStateInfo;

public class DBStateInfoDao extends BaseDao {

    private static final String TABLE_NAME = "DB_STATE";

    public DBStateInfoDao(Context context) {
        super(context);
    }

    /**
     * Looks up the first row whose INFO_NAME matches, binding name as a parameter. String.valueOf
     * turns a null name into the text "null" rather than a null bind. When no row matches, a fixed
     * timestamp string is returned instead of null, so a null result only comes from a row whose
     * INFO_VALUE is itself null.
     */
    public String getInfoByName(final String name) {
        return this.callBack(0, new DaoCallBack<String>() {

            @Override
            public String invoke(SQLiteDatabase conn) {
                StringBuffer sqlBuffer = new StringBuffer();
                sqlBuffer.append("select * from ").append(TABLE_NAME).append(" where ")
                        .append("INFO_NAME").append("=").append("?");
                String result = null;
                Cursor cursor = conn.rawQuery(sqlBuffer.toString(), new String[] { String.valueOf(name) });
                if (cursor.moveToNext()) {
                    DBStateInfo item = resolveToModel(cursor);
                    result = item.getInfoValue();
                }
                else {
                    // default timestamp when no state row exists yet
                    result = "2013-05-29 12:00:00";
                }
                cursor.close();
                return result;
            }
        });
    }

    /**
     * Sets INFO_VALUE on every row whose INFO_NAME equals name and returns the row count reported
     * by SQLiteDatabase.update. A count of 0 means no such row exists. No row is inserted in that
     * case, so a later getInfoByName still returns the default.
     */
    public Integer updateByName(final String name, final String value) {
        return this.callBack(1, new DaoCallBack<Integer>() {

            @Override
            public Integer invoke(SQLiteDatabase conn) {
                ContentValues values = new ContentValues();
                values.put("INFO_VALUE", value);
                return conn.update(TABLE_NAME, values, "INFO_NAME" + "=?",
                        new String[] { String.valueOf(name) });
            }
        });
    }

    /**
     * Each column is read only if the cursor has it, because getColumnIndex gives -1 otherwise. A
     * narrower projection therefore leaves the missing fields at their defaults instead of
     * throwing.
     */
    public DBStateInfo resolveToModel(Cursor cursor) {
        DBStateInfo result = new DBStateInfo();
        int colIndex = cursor.getColumnIndex("ID");
        if (colIndex != -1) {
            result.setId(cursor.getInt(colIndex));
        }
        colIndex = cursor.getColumnIndex("INFO_NAME");
        if (colIndex != -1) {
            result.setInfoName(cursor.getString(colIndex));
        }
        colIndex = cursor.getColumnIndex("INFO_VALUE");
        if (colIndex != -1) {
            result.setInfoValue(cursor.getString(colIndex));
        }
        return result;
    }

}
