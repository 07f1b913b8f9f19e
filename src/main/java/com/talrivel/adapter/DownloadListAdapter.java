/*
 * Feeds an expandable list whose groups are chapters and whose children are each chapter's
 * lessons. A lesson row is drawn as selected when the selectedDownloads list contains it. Its type
 * sign is the audio sign for file type AUDIO and the video sign for anything else. Both lists are
 * held by reference and never modified here, so changes made by their owner show after the adapter
 * is refreshed.
 */
package com.talrivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivel.entity.EntityCourse;
import com.talrivel.yuxinyun.R;

import java.util.List;

/**
 * 下载列表: 章节为组, 课时为子项; 课时按文件类型显示音频或视频标记, 已选中下载的视频课时显示为选中
 */
public class DownloadListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<EntityCourse> courseKpoints;
    /**
     * Matched with contains, so whether a lesson counts as selected follows EntityCourse's equals.
     */
    private List<EntityCourse> selectedDownloads;

    public DownloadListAdapter(Context context, List<EntityCourse> courseKpoints, List<EntityCourse> selectedDownloads) {
        this.context = context;
        this.courseKpoints = courseKpoints;
        this.selectedDownloads = selectedDownloads;
    }

    @Override
    public int getGroupCount() {
        return courseKpoints.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<EntityCourse> children = courseKpoints.get(groupPosition).getChildKpoints();
        // A chapter whose lesson list is null counts as having no lessons.
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return courseKpoints.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount, this has no null guard; childPosition must be below the count
        // returned there.
        return courseKpoints.get(groupPosition).getChildKpoints().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions within their group, which is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_download_group, parent, false);
        }
        ((TextView) convertView).setText(courseKpoints.get(groupPosition).getName());
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_download_child, parent, false);
        }
        EntityCourse kpoint = courseKpoints.get(groupPosition).getChildKpoints().get(childPosition);
        // Selected lessons get the selected section icon, a _yes type sign and blue text. Other
        // lessons get the plain icon, a _no sign and the normal colour.
        boolean selected = selectedDownloads.contains(kpoint);
        ImageView image = (ImageView) convertView.findViewById(R.id.chile_image);
        ImageView playType = (ImageView) convertView.findViewById(R.id.download_playType);
        TextView text = (TextView) convertView.findViewById(R.id.download_child_text);
        image.setBackgroundResource(selected ? R.drawable.section_selected : R.drawable.section);
        // Any file type other than AUDIO, including null, gets the video sign.
        if ("AUDIO".equals(kpoint.getFileType())) {
            playType.setBackgroundResource(selected ? R.drawable.sign_audio_yes : R.drawable.sign_audio_no);
        } else {
            playType.setBackgroundResource(selected ? R.drawable.sign_video_yes : R.drawable.sign_video_no);
        }
        text.setText(kpoint.getName());
        // The icon, the sign and the text colour are all set on every bind, so a recycled row
        // never keeps another lesson's selection look.
        text.setTextColor(context.getResources().getColor(selected ? R.color.Blue : R.color.text_color_normal));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returns true so that taps on lessons reach the expandable list's child click listener.
        return true;
    }
}
