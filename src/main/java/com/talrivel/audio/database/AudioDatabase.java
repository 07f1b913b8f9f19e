/*
 * Defines the SQLite file for download records and creates its single audio table the first time
 * it is opened; AudioDataSet and AudioSyqDao reach the table through this helper.
 */
package com.talrivel.audio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AudioDatabase extends SQLiteOpenHelper{
    /**
     * Schema version 1. onUpgrade does nothing, so raising this number would leave the existing
     * table unchanged.
     */
    private static final int VERSION = 1;

    public AudioDatabase(Context context) {
        super(context, "268audio.db", null, VERSION);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        // url has no unique constraint, so one row per url depends on AudioDataSet.addDownloadInfo
        // checking the cache first.
        String sql = "CREATE TABLE IF NOT EXISTS audio(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "url VARCHAR(400)," +
                "audioName VARCHAR(255)," +
                "status VARCHAR(400)," +
                "progress INTEGER," +
                "courseName VARCHAR(255)," +
                "videoImageUrl VARCHAR(255)," +
                "parentName VARCHAR(255)," +
                "fileType VARCHAR(255)," +
                "Overallprogress VARCHAR(255)," +
                "erreo VARCHAR(255)," +
                "teacherName VARCHAR(255)," +
                "playcount INTEGER," +
                "parentId INTEGER)";
        db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
