/*
 * Bundles four strings set once by the constructor; the fields are public and not final, so
 * callers may change them later.
 */
package com.talrivel.entity;

public class MyTeamScreenResult {
    public String screenName;//姓名
    public String screenLevel;//级別
    public String startTime;
    public String endTime;

    public MyTeamScreenResult(String screenName, String screenLevel, String startTime, String endTime) {
        this.screenName = screenName;
        this.screenLevel = screenLevel;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
