package com.talrivel.audio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Every operation opens the database through the helper, which caches the connection. Only a
 * replaced helper is closed here.
 */
public class AudioSyqDao {
    private Context mContext;
    /**
     * This field is static but reassigned by every constructor, so the last-built dao's helper is
     * shared by all instances; the one it replaces is closed with its cached connection.
     */
    private static AudioDatabase helper;
    private SQLiteDatabase db;


    public AudioSyqDao(Context context) {
        mContext=context;
        if (helper != null) {
            helper.close();
        }
        helper=new AudioDatabase(mContext);
    }

    public long insertValueAudio(String table, ContentValues values) {
        db=helper.getWritableDatabase();
        return db.insert(table, null, values);
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor selectValueRawAudio(String sql, String[] selectionArgs) {
        db=helper.getReadableDatabase();
        return db.rawQuery(sql, selectionArgs);
    }

    public Cursor selectValueQueryAudio(String table, String[] columns, String selection,
                                   String[] selectionArgs, String orderBy) {
        db = helper.getReadableDatabase();
        return db.query(table, columns, selection, selectionArgs, null, null, orderBy);
    }

    public int updateValueAudio(String table, ContentValues values, String whereClause,
                           String[] whereArgs) {
        db = helper.getWritableDatabase();
        return db.update(table, values, whereClause, whereArgs);
    }

    public int deleteValueAudio(String table, String whereClause, String[] whereArgs) {
        db = helper.getWritableDatabase();
        return db.delete(table, whereClause, whereArgs);
    }

}
