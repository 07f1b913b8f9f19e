/*
 * Adds nothing to the replay adapter; the constructor passes the context and course list straight
 * through.
 */
package com.talrivel.live.adapter;

import android.content.Context;

import com.talrivel.entity.EntityCourse;

import java.util.List;

/**
 * 我的直播中可以回看的课程, 每行和回看的一样
 */
public class MyToReviewAdapter extends ToReviewAdapter {

    public MyToReviewAdapter(Context context, List<EntityCourse> list) {
        super(context, list);
    }
}
