/*
 * Keeps an in-memory map of download records, keyed by the videoId as a decimal string, and
 * mirrors each change into the downloadinfo table through SyqDao. init must be called before any
 * other method, because it creates the map and the DAO that they all use, and then fills the map
 * from the table. The write methods hold the map's lock while they touch both the cache and the
 * table; the read methods take no lock.
 */
package com.talrivel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.talrivel.entity.DownloadInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSet {
	/**
	 * The key is the videoId concatenated onto an empty string, so videoId 42 is stored under
	 * "42". Callers of the lookup methods must pass that same form.
	 */
	private static Map<String, DownloadInfo> downloadInfoMap;
	private static DBOpenHelper sqLiteOpenHelper;
	 private static SyqDao dao;
	/**
	 * SQLite table names ignore case, so this name matches the downLoadInfo table that
	 * DBOpenHelper creates.
	 */
	private static final String DOWNLOADINFO="downloadinfo";
    /**
     * A second call discards the current map and rebuilds it from the table alone.
     */
    public static void init(Context context) {

        sqLiteOpenHelper = new DBOpenHelper(context);
        downloadInfoMap = new HashMap<String, DownloadInfo>();
        dao=new SyqDao(context);
        reloadData();
    }

    /**
     * Adds every stored row to the cache; a row with the same videoId replaces the earlier entry.
     * Any exception, including a malformed createTime, ends the loop, so rows after it are not
     * loaded. The cursor is closed on both paths.
     */
    public static void reloadData() {
		// This pattern must match the one used to write createTime in addDownloadInfo and
		// updateDownloadInfo; otherwise parse throws and loading stops.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Cursor cursor = null;
        try {
			cursor=dao.selectValueQuery(DOWNLOADINFO, new String[]{"courseId", "parentId", "videoId", "courseName", "courseImageUrl", "parentName", "videoName", "videoImageUrl", "videoUrl", "progress", "progressText", "status", "createTime", "definition","filePath"}, null, null, null);
            while (cursor.moveToNext()) {
				Date createTime = formatter.parse(cursor.getString(cursor.getColumnIndex("createTime")));
				DownloadInfo downloadInfo = new DownloadInfo(
						cursor.getInt(cursor.getColumnIndex("courseId")),
						cursor.getInt(cursor.getColumnIndex("parentId")),
						cursor.getInt(cursor.getColumnIndex("videoId")),
						cursor.getString(cursor.getColumnIndex("courseName")),
						cursor.getString(cursor.getColumnIndex("courseImageUrl")),
						cursor.getString(cursor.getColumnIndex("parentName")),
						cursor.getString(cursor.getColumnIndex("videoName")),
						cursor.getString(cursor.getColumnIndex("videoImageUrl")),
						cursor.getString(cursor.getColumnIndex("videoUrl")),
						cursor.getInt(cursor.getColumnIndex("progress")),
						cursor.getString(cursor.getColumnIndex("progressText")),
						cursor.getInt(cursor.getColumnIndex("status")),
						createTime,
						cursor.getInt(cursor.getColumnIndex("definition")),
						cursor.getString(cursor.getColumnIndex("filePath")));
					downloadInfoMap.put(""+downloadInfo.getVideoId(), downloadInfo);
            }
        }catch (Exception e){
			Log.e("cursor error", e.getMessage());
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
    }
	/**
	 * Returns a new list, so adding to it or removing from it leaves the cache unchanged, although
	 * the elements are the cached objects themselves. The order follows HashMap iteration and is
	 * unspecified.
	 */
	public static List<DownloadInfo> getDownloadInfos(){
		return new ArrayList<DownloadInfo>(downloadInfoMap.values());
	}
    /**
     * Title is looked up as a map key, so it must be the videoId string, such as "42".
     */
    public static boolean hasDownloadInfo(String Title) {
        return downloadInfoMap.containsKey(Title);
    }
    public static DownloadInfo getDownloadInfo(String Title) {
        return downloadInfoMap.get(Title);
    }
    /**
     * An existing key makes this a no-op: the cached entry is not replaced and no row is written.
     * The map entry is added before the insert, so if building the values or the insert throws,
     * the record stays cached without a row.
     */
    public static void addDownloadInfo(DownloadInfo downloadInfo) {
        synchronized (downloadInfoMap) {
            if(!downloadInfoMap.containsKey(""+downloadInfo.getVideoId())) {
                downloadInfoMap.put(""+downloadInfo.getVideoId(), downloadInfo);
                ContentValues values = new ContentValues();
				values.put("courseId", downloadInfo.getCourseId());
				values.put("parentId", downloadInfo.getParentId());
				values.put("videoId", downloadInfo.getVideoId());
				values.put("courseName", downloadInfo.getCourseName());
				values.put("courseImageUrl", downloadInfo.getCourseImageUrl());
				values.put("parentName", downloadInfo.getParentName());
				values.put("videoName", downloadInfo.getVideoName());
				values.put("videoImageUrl", downloadInfo.getVideoImageUrl());
				values.put("videoUrl", downloadInfo.getVideoUrl());
				values.put("progress", downloadInfo.getProgress());
				values.put("progressText", downloadInfo.getProgressText());
				values.put("status", downloadInfo.getStatus());
				values.put("definition", downloadInfo.getDefinition());
				values.put("parentName", downloadInfo.getParentName());
				values.put("filePath", downloadInfo.getFilePath());
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// createTime is stored as text in the same pattern that reloadData parses back.
				values.put("createTime", formatter.format(downloadInfo.getCreateTime()));
         		dao.insertValue(DOWNLOADINFO, values);
            }
        }
    }
    public static void removeDownloadInfo(String title) {
        synchronized (downloadInfoMap) {
            //key存放videoId 唯一并且不可重复
            downloadInfoMap.remove(title);
            // The videoId column has INTEGER affinity, so SQLite converts a text argument such as
            // "42" to the integer 42 before comparing, and the row matches.
            dao.deleteValue(DOWNLOADINFO, "videoId = ?", new String[]{title});
        }
    }
    /**
     * The cache entry is stored under the object's own videoId, while the row rewritten is the one
     * whose videoId equals title. If no row matches, the update changes nothing and inserts
     * nothing. A thrown exception is logged after the cache has already been updated.
     */
    public static void updateDownloadInfo(DownloadInfo downloadInfo,String title) {
    	synchronized (downloadInfoMap) {
    		downloadInfoMap.put(""+downloadInfo.getVideoId(), downloadInfo);
    		try {
    			ContentValues contentValues = new ContentValues();
    			// The ids go in as strings, and the INTEGER columns convert text such as "7" back
    			// to integers when storing it.
    			contentValues.put("courseId", ""+downloadInfo.getCourseId());
        		contentValues.put("parentId", ""+downloadInfo.getParentId());
        		contentValues.put("videoId", ""+downloadInfo.getVideoId());
        		contentValues.put("courseName", downloadInfo.getCourseName());
        		contentValues.put("courseImageUrl", downloadInfo.getCourseImageUrl());
        		contentValues.put("parentName", downloadInfo.getParentName());
        		contentValues.put("videoName", downloadInfo.getVideoName());
        		contentValues.put("videoImageUrl", downloadInfo.getVideoImageUrl());
        		contentValues.put("videoUrl", downloadInfo.getVideoUrl());
        		contentValues.put("progress", downloadInfo.getProgress());
        		contentValues.put("progressText", downloadInfo.getProgressText());
        		contentValues.put("status", downloadInfo.getStatus());
        		contentValues.put("definition", downloadInfo.getDefinition());
        		contentValues.put("parentName", downloadInfo.getParentName());
        		contentValues.put("filePath", downloadInfo.getFilePath());
    			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    			contentValues.put("createTime", formatter.format(downloadInfo.getCreateTime()));
            	dao.updateValue(DOWNLOADINFO, contentValues, "videoId = ?", new String[]{title});
			}catch(Exception e){
				Log.i("infd","savederror");
					Log.e("db error", e.getMessage());
			}
    	}
    }
}
