/*
 * Gives callers four generic SQLite calls over one DBOpenHelper. The table name and clauses come
 * from the caller, and every call asks the helper for the database again instead of holding one.
 */
package com.talrivel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 视频下载记录表 (DBOpenHelper) 的增删改查
 */
public class SyqDao {
    private DBOpenHelper helper;

    public SyqDao(Context context) {
        helper = new DBOpenHelper(context);
    }

    public long insertValue(String table, ContentValues values) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // Returns the new row id, or -1 if the insert fails. With no nullColumnHack, an empty
        // ContentValues makes the insert fail.
        return db.insert(table, null, values);
    }

    /**
     * 返回的 Cursor 由调用者关闭
     */
    public Cursor selectValueQuery(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = helper.getReadableDatabase();
        return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public int updateValue(String table, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        return db.update(table, values, whereClause, whereArgs);
    }

    public int deleteValue(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A null whereClause deletes every row of the table. The return value counts the rows
        // removed.
        return db.delete(table, whereClause, whereArgs);
    }
}
