/*
 * Carries paging info from a list response; only the total page count is kept, and it reads as 0
 * when never set.
 */
package com.talrivel.entity;

import java.io.Serializable;

/**
 * 分页信息
 */
public class PageEntity implements Serializable {

    private int totalPageSize;

    public int getTotalPageSize() {
        return totalPageSize;
    }

    public void setTotalPageSize(int totalPageSize) {
        this.totalPageSize = totalPageSize;
    }
}
