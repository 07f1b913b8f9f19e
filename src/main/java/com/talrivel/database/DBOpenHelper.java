/*
 * Opens the app's SQLite database file at schema version 1 and builds the table of download
 * records when the database is first created. onUpgrade is empty, so raising VERSION changes no
 * table.
 */
package com.talrivel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper {
	private static int VERSION=1;
	private String download_tableName="downloadinfo";
	private String downLoadName="downLoadInFo";
    public DBOpenHelper(Context context) {
        super(context, "268xue.db", null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    	// SQLite accepts any type name here; VERCHAR contains CHAR, so those columns get TEXT
    	// affinity.
    	String mySql="CREATE TABLE IF NOT EXISTS "+downLoadName+"(id INTEGER PRIMARY KEY AUTOINCREMENT, courseId INTEGER, parentId INTEGER, videoId INTEGER, courseName VERCHAR, courseImageUrl VERCHAR, parentName VERCHAR, videoName VERCHAR, videoUrl VERCHAR, videoImageUrl VERCHAR, progress INTEGER, progressText VERCHAR, status INTEGER, createTime DATETIME, definition INTEGER,filePath VERCHAR)";
        db.execSQL(mySql);
    }

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

	}

}
