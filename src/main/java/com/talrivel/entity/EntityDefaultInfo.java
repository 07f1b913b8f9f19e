/*
 * Carries a bare result. An instance whose setters never ran reads as a failure (false) with a
 * null message.
 */
package com.talrivel.entity;

/**
 * 只有结果的返回: success 与 message
 */
public class EntityDefaultInfo {

    private boolean success;
    private String message;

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
}
