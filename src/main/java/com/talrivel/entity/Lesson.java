/*
 * Holds two int durations, a total and a current one, with plain accessors; nothing relates or
 * bounds them, so either may be any int.
 */
package com.talrivel.entity;

public class Lesson {
    private int allDuration;
    private int currentDuration;

    public int getAllDuration() {
        return allDuration;
    }

    public void setAllDuration(int allDuration) {
        this.allDuration = allDuration;
    }

    public int getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(int currentDuration) {
        this.currentDuration = currentDuration;
    }
}
