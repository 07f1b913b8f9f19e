/*
 * Shows a course's teachers as rows of avatar and name. Each avatar is loaded from the image host
 * prefix joined with the teacher's picture path.
 */
package com.talrivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.entity.TeacherEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.yuxinyun.R;

import java.util.List;

/**
 * 课程的讲师列表: 头像和名字
 */
public class TeacherAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Final and never replaced, so this adapter has no way to switch to new data.
     */
    private final List<TeacherEntity> list;

    public TeacherAdapter(Context context, List<TeacherEntity> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No holder is kept, so every bind looks up both child views with findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher, parent, false);
        }
        TeacherEntity teacher = list.get(position);
        // Uses the same display options from HttpUtils.getDisPlay as the course list's cover
        // images.
        ImageLoader.getInstance().displayImage(Address.IMAGE_NET + teacher.getPicPath(),
                (ImageView) convertView.findViewById(R.id.teacher_image), HttpUtils.getDisPlay());
        ((TextView) convertView.findViewById(R.id.teacher_name)).setText(teacher.getName());
        return convertView;
    }
}
