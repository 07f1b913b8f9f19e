/*
 * Keeps the download records of the Own table in a static map keyed by videoId and writes every
 * change through to the database. init must run first: it creates the map and the OwnSyqDao, then
 * reloadData reads every row into the map. After that, add, remove and update each change the map
 * and then run the matching insert, delete or update, holding the map's lock for both steps.
 * Readers answer from the map alone without touching the database.
 */
package com.talrivel.course96k.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载记录的数据集，保存，删除，数据更新在这实现
 */
public class OwnDataSet {
    private static OwnDatabase sqLiteOpenHelper;
    // 以视频Id为键的下载记录
    private static Map<String, OwnDownloadInfo> ownDownloadInfoMap;

	/**
	 * Table name; it has to match the table that OwnDatabase.onCreate creates.
	 */
	private static final String DOWNLOADINFO = "Own";

	private static OwnSyqDao dao;

	/**
	 * Must run before any other method here, since all of them use the map or the dao created in
	 * this method. Calling it again replaces both with fresh ones and reloads, so in-memory
	 * entries that have no row are dropped.
	 */
	public static void init(Context context) {
		sqLiteOpenHelper = new OwnDatabase(context);
		ownDownloadInfoMap = new HashMap<String, OwnDownloadInfo>();
		dao = new OwnSyqDao(context);
		reloadData();
	}

	/**
	 * Copies every row into the map without clearing it first. A row overwrites any entry under
	 * the same videoId, entries with no row stay, and when two rows share a videoId the one read
	 * later wins. Any failure stops the copy and is only logged, so the map may then hold part of
	 * the table.
	 */
	public static void reloadData() {
		Cursor cursor = null;
		try {
			cursor = dao.selectValueQueryAudio(DOWNLOADINFO, new String[] { "url", "Name", "status",
							"progress", "courseName", "videoImageUrl", "parentName",
							"fileType", "Overallprogress","erreo","teacherName", "playcount", "parentId","kpointId",
							"videoId" }, null, null, null);
			// The cursor is read to the end here and closed below, also after a failure.
			while (cursor.moveToNext()) {
				// Arguments follow the constructor's parameter order; columns are looked up by
				// name, so the order of the projection above does not matter.
				OwnDownloadInfo ownDownloadInfo = new OwnDownloadInfo(
                        cursor.getString(cursor
								.getColumnIndex("url")),
                        cursor.getString(cursor
								.getColumnIndex("Name")),
                        cursor.getString(cursor
								.getColumnIndex("status")),
                        cursor.getInt(cursor.getColumnIndex("progress")),
                        cursor.getString(cursor
								.getColumnIndex("courseName")),
                        cursor.getString(cursor
								.getColumnIndex("videoImageUrl")),
                        cursor.getString(cursor
								.getColumnIndex("parentName")),
                        cursor.getString(cursor
								.getColumnIndex("fileType")),
                        cursor.getString(cursor
								.getColumnIndex("Overallprogress")),
                        cursor.getString(cursor
								.getColumnIndex("erreo")),
                        cursor.getString(cursor
								.getColumnIndex("teacherName")),
                        cursor.getInt(cursor.getColumnIndex("playcount")),
                        cursor.getInt(cursor.getColumnIndex("parentId")),
                        cursor.getInt(cursor.getColumnIndex("kpointId")),
                        cursor.getString(cursor
                                .getColumnIndex("videoId")));
				ownDownloadInfoMap.put(ownDownloadInfo.getVideoId(),
						ownDownloadInfo);
			     Log.i("lala", "1reloadData");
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
     * 当前所有下载数据
     */
    public static List<OwnDownloadInfo> getDownloadInfos() {

        // The returned list is new, so adding or removing items leaves the map alone. Its elements
        // are the objects the map holds, though, so changing one changes the cached record without
        // updating the database.
        return new ArrayList<OwnDownloadInfo>(ownDownloadInfoMap.values());
    }

    /**
     * 判断当前是否含有了下载记录
     */
    public static boolean hasDownloadInfo(String videoId) {
        // The lookup is by map key, which is the videoId.
        return ownDownloadInfoMap.containsKey(videoId);
    }

    /**
     * 插入方法
     */
    public static void addDownloadInfo(OwnDownloadInfo ownDownloadInfo) {
        // A record is stored only if its videoId is new; a repeat call with the same videoId
        // changes neither the map nor the table, even if other fields differ. This check is what
        // keeps videoId unique, since the table has no such constraint.
        synchronized (ownDownloadInfoMap) {
            if (!ownDownloadInfoMap.containsKey(ownDownloadInfo.getVideoId())) {
                ownDownloadInfoMap.put(ownDownloadInfo.getVideoId(), ownDownloadInfo);
                ContentValues contentValues = new ContentValues();
                contentValues.put("url", ownDownloadInfo.getUrl());
                contentValues.put("Name", ownDownloadInfo.getName());
                contentValues.put("status", ownDownloadInfo.getStatus());
                contentValues.put("progress", ownDownloadInfo.getProgress());
                contentValues.put("courseName", ownDownloadInfo.getCourseName());
                contentValues.put("videoImageUrl", ownDownloadInfo.getVideoImageUrl());
                contentValues.put("parentName", ownDownloadInfo.getParentName());
                contentValues.put("fileType", ownDownloadInfo.getFileType());
                contentValues.put("Overallprogress", ownDownloadInfo.getOverallprogress());
                contentValues.put("erreo", ownDownloadInfo.getErreo());
                contentValues.put("teacherName", ownDownloadInfo.getTeacherName());
                contentValues.put("playcount", ownDownloadInfo.getPlaycount());
                contentValues.put("parentId", ownDownloadInfo.getParentId());
                contentValues.put("kpointId", ownDownloadInfo.getKpointId());
                contentValues.put("videoId", ownDownloadInfo.getVideoId());
                dao.insertValueAudio(DOWNLOADINFO, contentValues);
                Log.i("xm", ownDownloadInfo.getVideoId() + "xmmmm");
            }
        }
    }
    /**
     * 数据库操作，删除记录
     */
    public static void removeDownloadInfo(String videoId) {
        // Deletes every row with this videoId, duplicates included; an unknown id changes nothing.
        synchronized (ownDownloadInfoMap) {
            ownDownloadInfoMap.remove(videoId);
            dao.deleteValueAudio(DOWNLOADINFO, "videoId = ?", new String[]{videoId});
        }
    }

    /**
     * 更新下载中的属性数据；
     *
     * @param videoId
     */
    public static void updateDownloadInfo(OwnDownloadInfo ownDownloadInfo, String videoId) {
        // The map key comes from the videoId argument, while the row content, its videoId column
        // included, comes from the object. For example, updating "a" with an object whose videoId
        // is "b" keeps it under key "a" in memory but stores "b" in the table, so after reloadData
        // it also appears under "b". If no row matches, or the database call fails, only the map
        // has changed.
        synchronized (ownDownloadInfoMap) {
            ownDownloadInfoMap.put(videoId, ownDownloadInfo);
            try {
                ContentValues contentValues = new ContentValues();
                contentValues.put("url", ownDownloadInfo.getUrl());
                contentValues.put("Name", ownDownloadInfo.getName());
                contentValues.put("status", ownDownloadInfo.getStatus());
                contentValues.put("progress", ownDownloadInfo.getProgress());
                contentValues.put("courseName", ownDownloadInfo.getCourseName());
                contentValues.put("videoImageUrl", ownDownloadInfo.getVideoImageUrl());
                contentValues.put("parentName", ownDownloadInfo.getParentName());
                contentValues.put("fileType", ownDownloadInfo.getFileType());
                contentValues.put("Overallprogress", ownDownloadInfo.getOverallprogress());
                contentValues.put("erreo", ownDownloadInfo.getErreo());
                contentValues.put("teacherName", ownDownloadInfo.getTeacherName());
                contentValues.put("playcount", ownDownloadInfo.getPlaycount());
                contentValues.put("parentId", ownDownloadInfo.getParentId());
                contentValues.put("kpointId", ownDownloadInfo.getKpointId());
                contentValues.put("videoId", ownDownloadInfo.getVideoId());
                dao.updateValueAudio(DOWNLOADINFO, contentValues, "videoId = ?", new String[]{videoId});
            } catch (Exception e) {
                Log.i("infd", "savederror");
                Log.e("db error", e.getMessage());
            }
        }
    }
}
