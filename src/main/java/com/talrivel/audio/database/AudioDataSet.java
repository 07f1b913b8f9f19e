/*
 * Keeps an in-memory map of download records keyed by url and copies each change into the audio
 * table through AudioSyqDao. init must run first: it builds the helper, the empty map and the dao,
 * then fills the map from every stored row via reloadData. Add, remove and update change the map
 * and then the table while holding a lock on the shared map. The reads, getDownloadInfos and
 * hasDownloadInfo, take no lock. All state is static, so every caller in the process sees the same
 * cache.
 */
package com.talrivel.audio.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载数据的管理类
 */
public class AudioDataSet {

    /**
     * Table name passed to every dao call; it must match the table created in
     * AudioDatabase.onCreate.
     */
    private static final String DOWNLOADINFO = "audio";

    private static AudioDatabase sqLiteOpenHelper;

    private static AudioSyqDao dao;

    /**
     * Cache of records keyed by url, and the lock object for the writing methods. It is null until
     * init runs, so any other method called before init throws NullPointerException.
     */
    private static Map<String, AudioDownloadInfo> audioDownloadInfoMap;

    /**
     * Order matters: the map and dao must exist before reloadData reads rows into the map. Calling
     * init again replaces the map with a fresh one and reloads, dropping in-memory entries that
     * were never stored in the table.
     */
    public static void init(Context context) {
        sqLiteOpenHelper = new AudioDatabase(context);
        audioDownloadInfoMap = new HashMap<>();
        dao = new AudioSyqDao(context);
        reloadData();
    }

    /**
     * Adds every row to the cache and replaces entries with the same url. It never removes cached
     * entries, so a row deleted elsewhere stays in memory until the next init. Any failure,
     * including a missing column, is logged and ends the load early. The cursor is closed either
     * way.
     */
    public static void reloadData() {
        Cursor cursor = null;
        try {
            // Queries every row (null selection, no ordering) for the thirteen listed columns; the
            // id column is not read.
            cursor = dao.selectValueQueryAudio(DOWNLOADINFO, new String[]{
                            "url", "audioName", "status", "progress", "courseName", "videoImageUrl", "parentName", "fileType",
                            "Overallprogress", "erreo", "teacherName", "playcount", "parentId"},
                    null, null, null);
            while (cursor.moveToNext()) {
                // The argument order must match AudioDownloadInfo's thirteen-argument constructor.
                // status, progress, playcount and parentId are read as ints, the rest as strings.
                AudioDownloadInfo audioDownloadInfo = new AudioDownloadInfo(cursor.getString(cursor.getColumnIndex("url")),
                        cursor.getString(cursor.getColumnIndex("audioName")),
                        cursor.getInt(cursor.getColumnIndex("status")),
                        cursor.getInt(cursor.getColumnIndex("progress")),
                        cursor.getString(cursor.getColumnIndex("courseName")),
                        cursor.getString(cursor.getColumnIndex("videoImageUrl")),
                        cursor.getString(cursor.getColumnIndex("parentName")),
                        cursor.getString(cursor.getColumnIndex("fileType")),
                        cursor.getString(cursor.getColumnIndex("Overallprogress")),
                        cursor.getString(cursor.getColumnIndex("erreo")),
                        cursor.getString(cursor.getColumnIndex("teacherName")),
                        cursor.getInt(cursor.getColumnIndex("playcount")),
                        cursor.getInt(cursor.getColumnIndex("parentId")));
                // Duplicate urls in the table collapse to one entry, and the row read last wins.
                audioDownloadInfoMap.put(audioDownloadInfo.getUrl(), audioDownloadInfo);
                Log.i("lala", "1" + "reloadData");
            }
        } catch (Exception e) {
            Log.e("cursor error", e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns a new list, so adding to or removing from it leaves the cache alone. The records in
     * it are the cached objects themselves, so their setters change the cache too, and the service
     * relies on this. The order follows HashMap iteration, not insertion or id.
     */
    public static List<AudioDownloadInfo> getDownloadInfos() {
        return new ArrayList<>(audioDownloadInfoMap.values());
    }

    /**
     * The lookup is by url, the map key.
     */
    public static boolean hasDownloadInfo(String url) {
        return audioDownloadInfoMap.containsKey(url);
    }

    /**
     * A url already in the cache makes this a no-op for both map and table, so a second add with
     * changed fields updates nothing; updateDownloadInfo is the way to change a stored record.
     */
    public static void addDownloadInfo(AudioDownloadInfo audioDownloadInfo) {
        synchronized (audioDownloadInfoMap) {

            if (!audioDownloadInfoMap.containsKey(audioDownloadInfo.getUrl())) {
                audioDownloadInfoMap.put(audioDownloadInfo.getUrl(), audioDownloadInfo);
                ContentValues values = new ContentValues();
                values.put("url", audioDownloadInfo.getUrl());
                values.put("audioName", audioDownloadInfo.getAudioName());
                values.put("status", audioDownloadInfo.getStatus());
                values.put("progress", audioDownloadInfo.getProgress());
                values.put("courseName", audioDownloadInfo.getCourseName());
                values.put("videoImageUrl", audioDownloadInfo.getVideoImageUrl());
                values.put("parentName", audioDownloadInfo.getParentName());
                values.put("fileType", audioDownloadInfo.getFileType());
                values.put("Overallprogress", audioDownloadInfo.getOverallprogress());
                values.put("erreo", audioDownloadInfo.getErreo());
                values.put("teacherName", audioDownloadInfo.getTeacherName());
                values.put("playcount", audioDownloadInfo.getPlaycount());
                values.put("parentId", audioDownloadInfo.getParentId());
                dao.insertValueAudio(DOWNLOADINFO, values);
            }
        }
    }

    /**
     * Removes from both cache and table by url; an unknown url changes neither.
     */
    public static void removeDownloadInfo(String url) {
        synchronized (audioDownloadInfoMap) {
            audioDownloadInfoMap.remove(url);
            dao.deleteValueAudio(DOWNLOADINFO, "url = ?", new String[]{url});
        }
    }

    /**
     * The map is keyed by the record's own url, but the table row is chosen by the url argument.
     * The service always passes the record's own url, so both agree. If they differ, the old map
     * key is not removed, and the matched row takes the record's url.
     */
    public static void updateDownloadInfo(AudioDownloadInfo audioDownloadInfo, String url) {
        synchronized (audioDownloadInfoMap) {
            audioDownloadInfoMap.put(audioDownloadInfo.getUrl(), audioDownloadInfo);
            try {
                ContentValues values = new ContentValues();
                values.put("url", audioDownloadInfo.getUrl());
                values.put("audioName", audioDownloadInfo.getAudioName());
                values.put("status", audioDownloadInfo.getStatus());
                values.put("progress", audioDownloadInfo.getProgress());
                values.put("courseName", audioDownloadInfo.getCourseName());
                values.put("videoImageUrl", audioDownloadInfo.getVideoImageUrl());
                values.put("parentName", audioDownloadInfo.getParentName());
                values.put("fileType", audioDownloadInfo.getFileType());
                values.put("Overallprogress", audioDownloadInfo.getOverallprogress());
                values.put("erreo", audioDownloadInfo.getErreo());
                values.put("teacherName", audioDownloadInfo.getTeacherName());
                values.put("playcount", audioDownloadInfo.getPlaycount());
                values.put("parentId", audioDownloadInfo.getParentId());
                // Overwrites all thirteen columns of every row whose url equals the argument. If
                // no row matches, nothing is written and the change lives only in the cache.
                dao.updateValueAudio(DOWNLOADINFO, values, "url = ?", new String[]{url});
            } catch (Exception e) {
                Log.i("infd", "savederror");
                Log.e("db error", e.getMessage());
            }

        }
    }

}
