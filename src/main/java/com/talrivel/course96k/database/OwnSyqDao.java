/*
 * Runs single insert, query, update and delete statements on the Own database for OwnDataSet. Each
 * method first asks the shared helper for a connection, which the helper caches, then returns what
 * SQLiteDatabase returns. That is the new row id, a count of affected rows, or a cursor that the
 * caller must close.
 */
package com.talrivel.course96k.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 对下载记录增删改查方法
 */
public class OwnSyqDao {
	private Context mContext;
	/**
	 * The helper is static, so each new dao replaces the one used by every existing instance; the
	 * replaced one is closed with its cached connection.
	 */
	private static OwnDatabase helper;
	/**
	 * Each method sets this to the connection it used; nothing reads it between calls.
	 */
	private SQLiteDatabase db;

	public OwnSyqDao(Context context) {
		mContext = context;
		if (helper != null) {
			helper.close();
		}
		helper = new OwnDatabase(mContext);
	}

	/**
	 * SQLiteDatabase.insert returns -1 on failure instead of throwing.
	 */
	public long insertValueAudio(String table, ContentValues values) {
		db = helper.getWritableDatabase();
		return db.insert(table, null, values);
	}

	public Cursor selectValueRawAudio(String sql, String[] selectionArgs) {
		db = helper.getReadableDatabase();
		return db.rawQuery(sql, selectionArgs);
	}

	public Cursor selectValueQueryAudio(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
		db = helper.getReadableDatabase();
		return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
	}

	public int updateValueAudio(String table, ContentValues values, String whereClause, String[] whereArgs) {
		db = helper.getWritableDatabase();
		return db.update(table, values, whereClause, whereArgs);
	}

	public int deleteValueAudio(String table, String whereClause, String[] whereArgs) {
		db = helper.getWritableDatabase();
		return db.delete(table, whereClause, whereArgs);
	}



}
