/*
 * One Serializable bean is reused as a response shape: booleans, a single course, several course
 * lists, paging, video data and user or comment fields sit side by side. Each response fills only
 * the fields it uses, and the rest stay 0, false or null. assessList holds further EntityPublic
 * objects, so each comment entry reuses this whole class. Lists and nested objects are stored and
 * returned by reference, never copied.
 */
package com.talrivel.entity;

import java.util.List;
import java.io.Serializable;

/**
 * 接口返回的数据: 各个接口用到其中的一部分字段
 */
public class EntityPublic implements Serializable {

    /**
     * isIsok/setIsok and isIsMember/setIsMember map to the properties isok and isMember under
     * JavaBeans naming.
     */
    private boolean isok;
    private boolean isMember;
    /**
     * Serializing this bean also writes course and each course list, so EntityCourse and its
     * nested types must stay Serializable.
     */
    private EntityCourse course;
    private List<EntityCourse> coursePackageList;
    private List<EntityCourse> courseKpoints;
    private List<EntityCourse> courseList;
    private List<EntityCourse> listCourseWeekLiveSum;
    private List<EntityCourse> myLive;
    /**
     * PageEntity must be Serializable too for an instance with a non-null page to serialize.
     */
    private PageEntity page;
    private String fileType;
    /**
     * videoUrl, videoType and fileType are free strings; no value is checked here.
     */
    private String videoUrl;
    private String videoType;
    /**
     * This list is recursive: each entry can carry its own assessList, and nothing limits the
     * depth.
     */
    private List<EntityPublic> assessList;
    private String nickname;
    private String email;
    /**
     * Contact fields such as email, mobile and familyPhone are stored as given, with no format
     * check.
     */
    private String mobile;
    private String content;
    /**
     * createTime is kept as an unparsed string.
     */
    private String createTime;
    private String avatar;
    /**
     * score is a string while scoreType is an int. The two are set independently, and nothing
     * keeps them consistent.
     */
    private String score;
    private String userName;
    private int scoreType;
    private String familyPhone;//亲情号

    public boolean isIsok() {
        return isok;
    }

    public void setIsok(boolean isok) {
        this.isok = isok;
    }

    public boolean isIsMember() {
        return isMember;
    }

    public void setIsMember(boolean isMember) {
        this.isMember = isMember;
    }

    public EntityCourse getCourse() {
        return course;
    }

    public void setCourse(EntityCourse course) {
        this.course = course;
    }

    public List<EntityCourse> getCoursePackageList() {
        return coursePackageList;
    }

    public void setCoursePackageList(List<EntityCourse> coursePackageList) {
        this.coursePackageList = coursePackageList;
    }

    public List<EntityCourse> getCourseKpoints() {
        return courseKpoints;
    }

    public void setCourseKpoints(List<EntityCourse> courseKpoints) {
        this.courseKpoints = courseKpoints;
    }

    public List<EntityCourse> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<EntityCourse> courseList) {
        this.courseList = courseList;
    }

    public List<EntityCourse> getListCourseWeekLiveSum() {
        return listCourseWeekLiveSum;
    }

    public void setListCourseWeekLiveSum(List<EntityCourse> listCourseWeekLiveSum) {
        this.listCourseWeekLiveSum = listCourseWeekLiveSum;
    }

    public List<EntityCourse> getMyLive() {
        return myLive;
    }

    public void setMyLive(List<EntityCourse> myLive) {
        this.myLive = myLive;
    }

    public PageEntity getPage() {
        return page;
    }

    public void setPage(PageEntity page) {
        this.page = page;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoType() {
        return videoType;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    public List<EntityPublic> getAssessList() {
        return assessList;
    }

    public void setAssessList(List<EntityPublic> assessList) {
        this.assessList = assessList;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getScoreType() {
        return scoreType;
    }

    public void setScoreType(int scoreType) {
        this.scoreType = scoreType;
    }

    public String getFamilyPhone() {
        return familyPhone;
    }

    public void setFamilyPhone(String familyPhone) {
        this.familyPhone = familyPhone;
    }
}
