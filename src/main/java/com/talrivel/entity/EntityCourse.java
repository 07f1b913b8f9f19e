/*
 * Represents any node of the course catalogue with one flat Serializable bean. Prices, counters,
 * live times, video data and teachers sit side by side, and childKpoints holds further
 * EntityCourse objects, so a course can nest its sections to any depth. Every field defaults to 0
 * or null until its setter runs, so which fields carry data depends on the node. Getters and
 * setters pass list references through directly, so the bean shares its lists with whoever set or
 * read them.
 */
package com.talrivel.entity;

import java.util.List;
import java.io.Serializable;

/**
 * 课程, 课程包, 章节或小节
 */
public class EntityCourse implements Serializable {

    /**
     * id, courseId and parentId are three separate ints with no link checked here. An unset one
     * reads as 0, which cannot be told apart from a real 0.
     */
    private int id;
    private String name;
    private int courseId;
    private int parentId;
    private String mobileLogo;
    private String imgUrl;
    /**
     * Prices are floats, so an amount such as 19.9 is held as the nearest binary value and should
     * be rounded for display.
     */
    private float currentprice;
    private float sourceprice;
    private int isPay;
    /**
     * playNum, playcount, viewcount and count are independent counters; none is derived from
     * another.
     */
    private int playNum;
    private int playcount;
    private int viewcount;
    private int count;
    private int lessionnum;
    /**
     * Live times are stored as received strings. Any comparison or formatting happens outside this
     * class.
     */
    private String liveBeginTime;
    private String liveEndTime;
    private String teacherName;
    /**
     * Serializing a course also writes teacherList and childKpoints, so their list and element
     * types must be Serializable, or writeObject throws NotSerializableException.
     */
    private List<TeacherEntity> teacherList;
    /**
     * Nothing stops a node from appearing below itself, so a recursive walk over childKpoints
     * depends on the data forming a tree.
     */
    private List<EntityCourse> childKpoints;
    private String videourl;
    private String videotype;
    /**
     * Minutes and seconds are two separate fields. Nothing here combines them or keeps seconds
     * below 60.
     */
    private int courseMinutes;
    private int courseSeconds;
    private String sellType;
    private String fileType;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getMobileLogo() {
        return mobileLogo;
    }

    public void setMobileLogo(String mobileLogo) {
        this.mobileLogo = mobileLogo;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public float getCurrentprice() {
        return currentprice;
    }

    public void setCurrentprice(float currentprice) {
        this.currentprice = currentprice;
    }

    public float getSourceprice() {
        return sourceprice;
    }

    public void setSourceprice(float sourceprice) {
        this.sourceprice = sourceprice;
    }

    public int getIsPay() {
        return isPay;
    }

    public void setIsPay(int isPay) {
        this.isPay = isPay;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }

    public int getPlaycount() {
        return playcount;
    }

    public void setPlaycount(int playcount) {
        this.playcount = playcount;
    }

    public int getViewcount() {
        return viewcount;
    }

    public void setViewcount(int viewcount) {
        this.viewcount = viewcount;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLessionnum() {
        return lessionnum;
    }

    public void setLessionnum(int lessionnum) {
        this.lessionnum = lessionnum;
    }

    public String getLiveBeginTime() {
        return liveBeginTime;
    }

    public void setLiveBeginTime(String liveBeginTime) {
        this.liveBeginTime = liveBeginTime;
    }

    public String getLiveEndTime() {
        return liveEndTime;
    }

    public void setLiveEndTime(String liveEndTime) {
        this.liveEndTime = liveEndTime;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public void setTeacherName(String teacherName) {
        this.teacherName = teacherName;
    }

    public List<TeacherEntity> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<TeacherEntity> teacherList) {
        this.teacherList = teacherList;
    }

    public List<EntityCourse> getChildKpoints() {
        return childKpoints;
    }

    public void setChildKpoints(List<EntityCourse> childKpoints) {
        this.childKpoints = childKpoints;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getVideotype() {
        return videotype;
    }

    public void setVideotype(String videotype) {
        this.videotype = videotype;
    }

    public int getCourseMinutes() {
        return courseMinutes;
    }

    public void setCourseMinutes(int courseMinutes) {
        this.courseMinutes = courseMinutes;
    }

    public int getCourseSeconds() {
        return courseSeconds;
    }

    public void setCourseSeconds(int courseSeconds) {
        this.courseSeconds = courseSeconds;
    }

    public String getSellType() {
        return sellType;
    }

    public void setSellType(String sellType) {
        this.sellType = sellType;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
