/*
 * Describes live courses through one Serializable bean whose two lists hold further EntityLive
 * objects. The same field set therefore appears at every level of the tree, and each level fills
 * only the fields it needs. All fields default to 0, false or null until set. Both lists are
 * stored and returned by reference, not copied.
 */
package com.talrivel.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 直播课程: 课程本身, 它的每一节直播 (towList) 和讲师 (teacherList) 都用这个类
 */
public class EntityLive implements Serializable {

    private int id;
    private String name;
    /**
     * currentPrice is a float, held as the nearest binary value to the amount received.
     */
    private float currentPrice;
    /**
     * The accessors isIsOk and setIsOk both map to a property named isOk under JavaBeans naming,
     * so bean-based tools see one property.
     */
    private boolean isOk;
    private String context;
    /**
     * Serializing an instance walks both lists recursively. The list implementations must be
     * Serializable as well, or writeObject throws NotSerializableException.
     */
    private List<EntityLive> teacherList;
    private List<EntityLive> towList;
    private int endCount;
    private int lessionnum;
    private String picPath;
    /**
     * livePlayStatu, minute and isLookBack are plain ints. No range or meaning is enforced here,
     * so any int passed to a setter is kept.
     */
    private int livePlayStatu;
    private String towLiveName;
    /**
     * The begin time stays an unparsed string.
     */
    private String towLiveBeginTime;
    private int minute;
    private int isLookBack;
    private String channelId;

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

    public float getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(float currentPrice) {
        this.currentPrice = currentPrice;
    }

    public boolean isIsOk() {
        return isOk;
    }

    public void setIsOk(boolean isOk) {
        this.isOk = isOk;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public List<EntityLive> getTeacherList() {
        return teacherList;
    }

    public void setTeacherList(List<EntityLive> teacherList) {
        this.teacherList = teacherList;
    }

    public List<EntityLive> getTowList() {
        return towList;
    }

    public void setTowList(List<EntityLive> towList) {
        this.towList = towList;
    }

    public int getEndCount() {
        return endCount;
    }

    public void setEndCount(int endCount) {
        this.endCount = endCount;
    }

    public int getLessionnum() {
        return lessionnum;
    }

    public void setLessionnum(int lessionnum) {
        this.lessionnum = lessionnum;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public int getLivePlayStatu() {
        return livePlayStatu;
    }

    public void setLivePlayStatu(int livePlayStatu) {
        this.livePlayStatu = livePlayStatu;
    }

    public String getTowLiveName() {
        return towLiveName;
    }

    public void setTowLiveName(String towLiveName) {
        this.towLiveName = towLiveName;
    }

    public String getTowLiveBeginTime() {
        return towLiveBeginTime;
    }

    public void setTowLiveBeginTime(String towLiveBeginTime) {
        this.towLiveBeginTime = towLiveBeginTime;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getIsLookBack() {
        return isLookBack;
    }

    public void setIsLookBack(int isLookBack) {
        this.isLookBack = isLookBack;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
