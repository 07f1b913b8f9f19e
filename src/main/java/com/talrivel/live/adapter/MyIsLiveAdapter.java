/*
 * Reuses IsLiveAdapter unchanged for the user's own live courses; the only member is a constructor
 * that passes the context and list straight through.
 */
package com.talrivel.live.adapter;

import android.content.Context;

import com.talrivel.entity.EntityCourse;

import java.util.List;

/**
 * 我的直播中正在直播的课程, 每行和正在直播的一样
 */
public class MyIsLiveAdapter extends IsLiveAdapter {

    public MyIsLiveAdapter(Context context, List<EntityCourse> list) {
        super(context, list);
    }
}
