/*
 * Creates or opens the local database file whose single Own table holds one row per download
 * record, with an autoincrement id that OwnDataSet does not read.
 */
package com.talrivel.course96k.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载表的建立
 */
public class OwnDatabase extends SQLiteOpenHelper {
	private static final int VERSION = 2;

	public OwnDatabase(Context context) {
		super(context, "268Own.db", null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String sqlAudio = "CREATE TABLE IF NOT EXISTS Own(id INTEGER PRIMARY KEY AUTOINCREMENT,url VARCHAR(400),Name VARCHAR(255),status INTEGER,progress INTEGER,courseName VARCHAR(255),videoImageUrl VARCHAR(255),parentName VARCHAR(255),fileType VARCHAR(255),Overallprogress VARCHAR(255),erreo VARCHAR(255),teacherName VARCHAR(255),playcount INTEGER,parentId INTEGER,kpointId INTEGER,videoId VARCHAR(255))";
		db.execSQL(sqlAudio);
	}

	/**
	 * Empty, so moving up from an older version only changes the stored version number; the table
	 * keeps the columns it already has.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
}
