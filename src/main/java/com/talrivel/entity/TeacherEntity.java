/*
 * Describes a teacher by id, name and picture path. It is Serializable so it can be passed between
 * screens, and an id that was never set reads as 0.
 */
package com.talrivel.entity;

import java.io.Serializable;

/**
 * 讲师
 */
public class TeacherEntity implements Serializable {

    private int id;
    private String name;
    private String picPath;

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

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
