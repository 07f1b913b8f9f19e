/*
 * Holds one download record whose fields map one to one onto the Own table's columns; OwnDataSet
 * copies them into ContentValues and back from a cursor. videoId is its identity: it is the map
 * key in OwnDataSet and the column that updates and deletes match on. The fields have only plain
 * getters and setters with no checks, so any of them may be null or zero.
 */
package com.talrivel.course96k.database;

import java.io.Serializable;

/**
 * 下载对象类，获取下载信息
 * 
 * 此外还可作为下载记录表，之前已经添加过下载任务，就不能重复添加，否则插入两条记录。
 */
public class OwnDownloadInfo implements Serializable{
    /**
     * Kept fixed so that instances written with Java serialization can still be read after
     * compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;
    // 下载视频文件Url
    private String url;

    //视频名称
    private String Name;
    //下载状态
    private String status;
    //下载进度
    private int progress;
    //课程名称
    private String courseName;
    //视频图片URL
    private String videoImageUrl;
    //所属上级课程名称
    private String parentName;
    //课程类型
    private String fileType;
    //课程下载总进度百分比
    private String Overallprogress;

    //课程错误信息
    private String erreo;
    //老师名称
    private String teacherName;
    //播放量
    private int playcount;
    //所属上级课程
    private int parentId;
    //集id
    private int kpointId;

    //视频Id
    private String videoId;

    public int getKpointId() {
        return kpointId;
    }

    public void setKpointId(int kpointId) {
        this.kpointId = kpointId;
    }

    /**
     * Used as the key by OwnDataSet and matched against the SDK download id by the adapter.
     */
    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }


    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public int getPlaycount() {
        return playcount;
    }

    public void setPlaycount(int playcount) {
        this.playcount = playcount;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getErreo() {
        return erreo;
    }

    public void setErreo(String erreo) {
        this.erreo = erreo;
    }

    /**
     * Stored as text both here and in the table, unlike progress, which is an int.
     */
    public String getOverallprogress() {
        return Overallprogress;
    }

    public void setOverallprogress(String overallprogress) {
        Overallprogress = overallprogress;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public void setVideoImageUrl(String videoImageUrl) {
        this.videoImageUrl = videoImageUrl;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    /**
     * The adapter treats the value "96K" as an audio file and any other value as video.
     */
    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Text here although the column is declared INTEGER; SQLite's integer affinity stores numeric
     * text as a number, and reloadData reads it back with getString.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    //构造方法
    public OwnDownloadInfo(String url, String name, String status, int progress, String courseName, String videoImageUrl, String parentName, String fileType, String overallprogress, String erreo, String teacherName, int playcount, int parentId, int kpointId, String videoId) {
        // Parameter order matches the column order that OwnDataSet.reloadData passes in; swapping
        // two parameters of the same type would still compile but would swap the fields.
        this.url = url;
        Name = name;
        this.status = status;
        this.progress = progress;
        this.courseName = courseName;
        this.videoImageUrl = videoImageUrl;
        this.parentName = parentName;
        this.fileType = fileType;
        Overallprogress = overallprogress;
        this.erreo = erreo;
        this.teacherName = teacherName;
        this.playcount = playcount;
        this.parentId = parentId;
        this.kpointId = kpointId;
        this.videoId = videoId;
    }

    /**
     * Leaves every field null or zero for the setters to fill.
     */
    public OwnDownloadInfo() {
    }
}
