/*
 * Generic response wrapper for calls whose data is a single EntityPublic. It is Serializable so
 * the whole result can be passed in an Intent or Bundle.
 */
package com.talrivel.entity;

import java.io.Serializable;

/**
 * 接口返回的外层: success 与 message 说明结果, entity 是数据
 */
public class PublicEntity implements Serializable {

    private boolean success;
    private String message;
    private EntityPublic entity;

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

    public EntityPublic getEntity() {
        return entity;
    }

    public void setEntity(EntityPublic entity) {
        this.entity = entity;
    }
}
