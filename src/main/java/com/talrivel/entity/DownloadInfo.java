/*
 * Holds one video download record as a plain object. The constructor fills all fifteen fields at
 * once. Afterwards only progress, progressText and status can change, through their setters; the
 * ids, names, URLs, createTime, definition and filePath stay as built. A download loop can update
 * the three mutable fields on the same instance and read them back through the getters.
 */
package com.talrivel.entity;

import java.util.Date;

/**
 * 视频(CC/LOCAL)下载记录, 由 DataSet 保存在 downloadinfo 表中, 以 videoId 为键
 */
public class DownloadInfo {
    private int courseId;
    private int parentId;
    // 课时id
    private int videoId;
    private String courseName;
    private String courseImageUrl;
    private String parentName;
    private String videoName;
    private String videoImageUrl;
    private String videoUrl;
    // 下载进度 (百分比)
    private int progress;
    // 已下载/总大小, 例如 "1.20M/3.00M"
    private String progressText;
    // 100 等待, 200 下载中, 300 暂停, 400 完成
    private int status;
    private Date createTime;
    private int definition;
    private String filePath;

    /**
     * Arguments are assigned in declaration order with no checks, so a null string or an
     * out-of-range status is stored as given. Swapping two adjacent int or String parameters
     * compiles silently and mixes up the fields.
     */
    public DownloadInfo(int courseId, int parentId, int videoId, String courseName, String courseImageUrl,
                        String parentName, String videoName, String videoImageUrl, String videoUrl, int progress,
                        String progressText, int status, Date createTime, int definition, String filePath) {
        this.courseId = courseId;
        this.parentId = parentId;
        this.videoId = videoId;
        this.courseName = courseName;
        this.courseImageUrl = courseImageUrl;
        this.parentName = parentName;
        this.videoName = videoName;
        this.videoImageUrl = videoImageUrl;
        this.videoUrl = videoUrl;
        this.progress = progress;
        this.progressText = progressText;
        this.status = status;
        // The Date reference is stored, and getCreateTime returns that same object, so changing it
        // from outside also changes this record's time.
        this.createTime = createTime;
        this.definition = definition;
        this.filePath = filePath;
    }

    public int getCourseId() {
        return courseId;
    }

    public int getParentId() {
        return parentId;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseImageUrl() {
        return courseImageUrl;
    }

    public String getParentName() {
        return parentName;
    }

    public String getVideoName() {
        return videoName;
    }

    public String getVideoImageUrl() {
        return videoImageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * The value is stored as given. Nothing here keeps it within 0 to 100 or in step with
     * progressText.
     */
    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getProgressText() {
        return progressText;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public int getDefinition() {
        return definition;
    }

    public String getFilePath() {
        return filePath;
    }
}
