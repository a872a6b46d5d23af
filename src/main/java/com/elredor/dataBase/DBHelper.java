/*
 * Wraps the SQLite database "elreDorRataBase.db" at schema version 2 behind one shared DBHelper,
 * and creates the elreDorTab record table on first open. Insert methods open a writable handle,
 * insert one row and close it. query returns an open Cursor over every elreDorTab row, and del
 * removes one row by _id.
 */
package com.elredor.dataBase;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库帮助器
 */
@SuppressLint("NewApi")
public class DBHelper extends SQLiteOpenHelper {
    private SQLiteDatabase db;


    /**
     * Created on the first getInstance call and reused after that; later context arguments are
     * ignored.
     */
    private static DBHelper instance;

    //构造公共实例　确保只有一个对象。
    public static DBHelper getInstance(Context context) {
        if (instance == null)
            instance = new DBHelper(context);
        return instance;
    }

    //构造函数
    private DBHelper(Context context) {
        super(context, "elreDorRataBase.db", null, 2);
    }

    /**
     * 数据库第一次创建时调用 　　
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Keeps the creation-time handle so close() can close it; every column except the
        // autoincrement _id is stored as text.
        this.db = db;
        //创建名为rapidPayTab的Table 数据库表
        db.execSQL("CREATE TABLE elreDorTab(_id INTEGER PRIMARY KEY AUTOINCREMENT,addr text,phone text,car text,otherCar text,radio text,pic101 text,pic102 text,pic201 text,pic202 text)");

    }

    /**
     * 更新数据库的版本时调用 　　参数： 　　db - 数据库 　　oldVersion - 旧版本的版本号 　　newVersion -
     * 新版本的版本号
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 执行插入 ContentValues是一个存储数据的类。
     */
    public void insertTb1(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        // insert returns the new row id, or -1 on failure instead of throwing; that value is
        // discarded here.
        db.insert("elreDorTab", null, values);
        db.close();
    }

    public void insertTb2(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert("TbPic1", null, values);
        db.close();
    }

    public void insertTb3(ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();
        db.insert("TbPic2", null, values);
        db.close();
    }

    /**
     * 执行数据库表的查询
     */
    public Cursor query() {
        // The database stays open because the returned Cursor reads from it; the caller owns the
        // cursor.
        SQLiteDatabase db = getWritableDatabase();
        Cursor cursor = db.query("elreDorTab", null,
                null, null, null, null, null);
        return cursor;
    }

    public void del(int id) {
        // Stored in the field so that a later close() closes this handle.
        db = getWritableDatabase();
        db.delete("elreDorTab", "_id=?", new String[]{String.valueOf(id)});
    }


    /**
     * 执行数据库的关闭
     */
    public void close() {
        // Closes only the handle in the db field, set by onCreate or del; handles opened by the
        // insert and query methods are not tracked here.
        if (db != null) {
            db.close();
        }
    }

}
