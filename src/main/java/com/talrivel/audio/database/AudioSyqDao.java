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
        long res= db.insert(table, null, values);
        return res;
    }

    /**
     * The caller owns the returned cursor and must close it.
     */
    public Cursor selectValueRawAudio(String sql, String[] selectionArgs) {
        db=helper.getReadableDatabase();
        Cursor cursor=db.rawQuery(sql, selectionArgs);
        return cursor;
    }

    public Cursor selectValueQueryAudio(String table, String[] columns, String selection,
                                   String[] selectionArgs, String orderBy) {
        db = helper.getReadableDatabase();
        Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
        return cursor;
    }

    public int updateValueAudio(String table, ContentValues values, String whereClause,
                           String[] whereArgs) {
        db = helper.getWritableDatabase();
        int count = db.update(table, values, whereClause, whereArgs);
        return count;
    }

    public int deleteValueAudio(String table, String whereClause, String[] whereArgs) {
        db = helper.getWritableDatabase();
        int count = db.delete(table, whereClause, whereArgs);
        return count;
    }

}
