/*
 * Carries two position ints and kPointId as public mutable fields, with no logic.
 */
package com.talrivel.entity;

public class DownLoadInfoEvent {
    public int groupPosition;
    public int childPosition;
    public int kPointId;
}
