/*
 * Holds the response for a live course's detail, with the course held as an EntityLive. It is
 * Serializable so that LiveCourseActivity can put the whole object in a Bundle for its two tab
 * fragments.
 */
package com.talrivel.entity;

import java.io.Serializable;

/**
 * 直播课程详情接口返回的外层: success 与 message 说明结果, entity 是直播课程
 */
public class LiveEntity implements Serializable {

    private boolean success;
    private String message;
    private EntityLive entity;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public EntityLive getEntity() {
        return entity;
    }

    public void setEntity(EntityLive entity) {
        this.entity = entity;
    }
}
