/*
 * Loads every row of the CONFIG table as MetroItem objects, ordered by POSITION ascending, through
 * one query run inside the inherited callBack with argument 0. resolveToModel copies ID, NAME,
 * DRAWABLEPATH, POSITION and CLASSNAME from the current cursor row into a new item.
 */
package com.miberen.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.miberen.db.base.BaseDao;
import com.miberen.model.MetroItem;

import java.util.ArrayList;
import java.util.List;

public class MetroItemDao extends BaseDao {

    private static final String TABLE_NAME = "CONFIG";

    public MetroItemDao(Context context) {
        super(context);
    }

    /**
     * Returns an empty list when the table has no rows. Rows with equal POSITION values come back
     * in an order SQL does not fix.
     */
    public List<MetroItem> getAll() {
        return this.callBack(0, new DaoCallBack<List<MetroItem>>() {

            @Override
            public List<MetroItem> invoke(SQLiteDatabase conn) {
                List<MetroItem> result = new ArrayList<MetroItem>();
                StringBuffer sqlBuffer = new StringBuffer();
                sqlBuffer.append("select * from ").append(TABLE_NAME)
                        .append(" ORDER BY ").append("POSITION");
                Cursor cursor = conn.rawQuery(sqlBuffer.toString(), null);
                while (cursor.moveToNext()) {
                    result.add(resolveToModel(cursor));
                }
                return result;
            }
        });
    }

    /**
     * Column indexes are not checked, so each of these columns must be present in the result. The
     * select * in getAll supplies all of them.
     */
    private MetroItem resolveToModel(Cursor cursor) {
        MetroItem result = new MetroItem();
        int colIndex = cursor.getColumnIndex("ID");
        result.setId(cursor.getInt(colIndex));
        colIndex = cursor.getColumnIndex("NAME");
        result.setName(cursor.getString(colIndex));
        colIndex = cursor.getColumnIndex("DRAWABLEPATH");
        result.setDrawablePath(cursor.getString(colIndex));
        colIndex = cursor.getColumnIndex("POSITION");
        result.setPosition(cursor.getInt(colIndex));
        colIndex = cursor.getColumnIndex("CLASSNAME");
        result.setClassName(cursor.getString(colIndex));
        return result;
    }
}
