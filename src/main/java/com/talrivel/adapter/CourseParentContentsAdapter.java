/*
 * Shows course packages as rows that are each a single TextView. The row at parentPosition gets
 * the selected background and white text, and every other row gets the normal background and
 * normal text colour.
 */
package com.talrivel.adapter;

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
 * 下载列表上方的课程包, 选中的一项高亮
 */
public class CourseParentContentsAdapter extends BaseAdapter {
    private Context context;
    private List<EntityCourse> packages;
    /**
     * Defaults to 0, so the first package is highlighted until setParentPosition is called.
     */
    private int parentPosition;

    public CourseParentContentsAdapter(Context context, List<EntityCourse> packages) {
        this.context = context;
        this.packages = packages;
    }

    /**
     * Only stores the index. The caller has to refresh the adapter for the highlight to move.
     */
    public void setParentPosition(int parentPosition) {
        this.parentPosition = parentPosition;
    }

    @Override
    public int getCount() {
        return packages.size();
    }

    @Override
    public Object getItem(int position) {
        return packages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_package, parent, false);
        }
        // The root of the inflated layout is itself the TextView, so the row is cast directly.
        TextView name = (TextView) convertView;
        name.setText(packages.get(position).getName());
        // The background and the colour are both set on every bind, because a recycled row may
        // still carry the previous highlight.
        name.setBackgroundResource(position == parentPosition ? R.drawable.download_package_selected : R.drawable.download_package_normal);
        name.setTextColor(context.getResources().getColor(position == parentPosition ? R.color.White : R.color.text_color_normal));
        return convertView;
    }
}
