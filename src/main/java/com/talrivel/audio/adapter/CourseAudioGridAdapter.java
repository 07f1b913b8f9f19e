/*
 * Binds chapters to grid cells that are each a single TextView. The cell at parentPosition gets
 * white text on the selected background, and the other cells get the normal text colour and
 * background.
 */
package com.talrivel.audio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivel.entity.EntityCourse;
import com.talrivel.yuxinyun.R;

import java.util.List;

/**
 * 音频选集弹窗中的章节格子, 选中的章节高亮
 */
public class CourseAudioGridAdapter extends BaseAdapter {
    private Context context;
    private List<EntityCourse> groupList;
    /** 选中的章节, -1 表示没有选中 */
    private int parentPosition = -1;

    public CourseAudioGridAdapter(Context context, List<EntityCourse> groupList) {
        this.context = context;
        this.groupList = groupList;
    }

    /** 只记下位置, 由调用者刷新 */
    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    @Override
    public int getCount() {
        return groupList.size();
    }

    @Override
    public Object getItem(int position) {
        return groupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_audio_grid, parent, false);
        }
        // The root of the item layout must be a TextView for this cast to work.
        TextView name = (TextView) convertView;
        name.setText(groupList.get(position).getName());
        // Example: after setParentPosition(2) and a refresh, cell 2 is selected. With the default
        // of -1, no position matches because positions start at 0.
        boolean selected = position == parentPosition;
        name.setTextColor(context.getResources().getColor(selected ? R.color.White : R.color.color_34));
        // The colour and the background are both reset on every bind, because a recycled cell may
        // still show an earlier selection.
        name.setBackgroundResource(selected ? R.drawable.audio_grid_selected : R.drawable.audio_grid_normal);
        return convertView;
    }
}
