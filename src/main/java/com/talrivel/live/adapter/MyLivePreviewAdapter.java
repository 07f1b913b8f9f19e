/*
 * Reuses the live preview adapter unchanged for the user's own upcoming live courses; only the
 * constructor is added.
 */
package com.talrivel.live.adapter;

import android.content.Context;

import com.talrivel.entity.EntityCourse;

import java.util.List;

/**
 * 我的直播中即将直播的课程, 每行和直播预告的一样
 */
public class MyLivePreviewAdapter extends LivePreviewAdapter {

    public MyLivePreviewAdapter(Context context, List<EntityCourse> list) {
        super(context, list);
    }
}
