/*
 * Binds a list of EntityLive items as teacher rows, showing each item's name. Each picture is
 * loaded with Universal Image Loader from the image host joined with the item's picPath. The
 * adapter holds the caller's list by reference, so changes to it appear after
 * notifyDataSetChanged.
 */
package com.talrivel.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.entity.EntityLive;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.yuxinyun.R;

import java.util.List;

/**
 * 直播课程的讲师: 头像和名字
 */
public class LiveTeacherAdapter extends BaseAdapter {
    private Context context;
    private List<EntityLive> teacherList;

    public LiveTeacherAdapter(Context context, List<EntityLive> teacherList) {
        this.context = context;
        this.teacherList = teacherList;
    }

    @Override
    public int getCount() {
        // The count comes straight from the given list, so the list must not be null.
        return teacherList.size();
    }

    @Override
    public EntityLive getItem(int position) {
        return teacherList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is none to reuse. The image and name are set on every
        // call so that a recycled row never shows the previous item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_teacher, parent, false);
        }
        // The address is the image host joined with the relative picPath, and the display options
        // come from HttpUtils.
        ImageLoader.getInstance().displayImage(Address.IMAGE_NET + teacherList.get(position).getPicPath(),
                (ImageView) convertView.findViewById(R.id.teacher_image), HttpUtils.getDisPlay());
        ((TextView) convertView.findViewById(R.id.teacher_name)).setText(teacherList.get(position).getName());
        return convertView;
    }
}
