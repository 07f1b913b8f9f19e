/*
 * Serializable record of one audio download, carrying the columns of the audio table plus the
 * status and error text the service changes. AudioDataSet caches the same objects it hands out, so
 * a setter changes the cached record right away, but the table changes only when
 * updateDownloadInfo writes it.
 */
package com.talrivel.audio.database;

import java.io.Serializable;

/**
 * 下载的实体类
 */
public class AudioDownloadInfo implements Serializable {

    /**
     * A fixed version id keeps serialized records readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String url;//url
    private String audioName;//音频名字
    /**
     * The service queues only records with status 0 and sets 1 after a download that was not
     * cancelled.
     */
    private int status;//下载状态 0未下载完成 1下载完成
    private int progress;//进度
    private String courseName;//其他信息课程名字
    private String teacherName;//其他信息老师名字
    private String videoImageUrl;//其他信息视频图片
    private String parentName;//其他信息父节点（课程名字）
    private String fileType;//其他信息是视频还是文件
    private int parentId;//记录父节点的id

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

    private int playcount;//总集数


    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    /**
     * The service writes "" when a download starts or completes, "error" when a request fails, and
     * "stop" when a cancelled download ends.
     */
    private String erreo;//错误的提示信息

    public String getErreo() {
        return erreo;
    }

    public void setErreo(String erreo) {
        this.erreo = erreo;
    }

    public String getOverallprogress() {
        return Overallprogress;
    }

    public void setOverallprogress(String overallprogress) {
        Overallprogress = overallprogress;
    }

    /**
     * Stored as text; on completion the service writes its computed total byte count here, for
     * example "4000".
     */
    private String Overallprogress;//记录总的长度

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

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getAudioName() {
        return audioName;
    }

    public void setAudioName(String audioName) {
        this.audioName = audioName;
    }

    /**
     * Leaves every field null or 0. url must be set before the record is added, since it is the
     * cache key.
     */
    public AudioDownloadInfo() {

    }

    /**
     * The argument order matches the column order AudioDataSet.reloadData reads, which differs
     * from the field declaration order.
     */
    public AudioDownloadInfo(String url, String audioName,
                             int status, int progress, String courseName, String videoImageUrl,
                             String parentName, String fileType, String Overallprogress,
                             String erreo, String teacherName, int playcount, int parentId) {
        this.url = url;
        this.audioName = audioName;
        this.status = status;
        this.progress = progress;
        this.courseName = courseName;
        this.videoImageUrl = videoImageUrl;
        this.parentName = parentName;
        this.fileType = fileType;
        this.Overallprogress = Overallprogress;
        this.erreo = erreo;
        this.teacherName = teacherName;
        this.playcount = playcount;
        this.parentId = parentId;
    }

    /**
     * url is the key for the cache and for table lookups. The service also turns it into the file
     * name by replacing slashes.
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }


}
