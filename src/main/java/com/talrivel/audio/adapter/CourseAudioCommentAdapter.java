/*
 * Binds a list of comment entities to rows of a comment list. Each row layout is inflated only
 * when no recycled view is passed in, and its subviews are cached in a ViewHolder stored as the
 * view tag. Each bind fills in the author label, the comment text, a shortened timestamp and an
 * avatar loaded through the shared ImageLoader.
 */
package com.talrivel.audio.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.entity.EntityPublic;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.view.CircleImageView;
import com.talrivel.yuxinyun.R;

import java.util.List;

public class CourseAudioCommentAdapter extends BaseAdapter {
    //上下文
    private Context context;
    //评论集合
    private List<EntityPublic> entityPublics;
    //ImageLoader
    private ImageLoader imageLoader;

    public CourseAudioCommentAdapter(Context context, List<EntityPublic> entityPublics) {
        this.context = context;
        this.entityPublics = entityPublics;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // The row count reads the list passed to the constructor, so the list must be non-null,
        // and later changes to that same list show up on the next layout pass.
        return entityPublics.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the entity, so a caller that needs the comment
        // has to index the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_audio_comment, null);
            vh.img = view.findViewById(R.id.audioItem_comment_img);
            vh.time = view.findViewById(R.id.audioItem_comment_time);
            vh.title = view.findViewById(R.id.audioItem_comment_title);
            vh.content = view.findViewById(R.id.audioItem_comment_content);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        // The author label falls back from nickname to email to mobile; the mobile value is set
        // even when it is empty, so the last branch always writes something.
        if(!TextUtils.isEmpty(entityPublics.get(position).getNickname())){
            vh.title.setText(entityPublics.get(position).getNickname());
        }else if(!TextUtils.isEmpty(entityPublics.get(position).getEmail())){
            vh.title.setText(entityPublics.get(position).getEmail());
        }else{
            vh.title.setText(entityPublics.get(position).getMobile());
        }

        vh.content.setText(entityPublics.get(position).getContent());

        //评论时间
        String timeString = entityPublics.get(position).getCreateTime();
        // Keeps everything before the second colon. For example, "d 10:25:30" splits into "d 10",
        // "25" and "30" and is shown as "d 10:25", which drops the seconds. A time with no colon
        // fails at index 1.
        String dateAndHour=timeString.split(":")[0];
        String minutePart = timeString.split(":")[1];
        // minutePart holds no colon after the first split, so this leaves it unchanged.
        String minutes = minutePart.split(":")[0];
        vh.time.setText(dateAndHour+":"+minutes);

        // The avatar path is appended to the IMAGE_NET base, and the display options come from
        // HttpUtils.
        imageLoader.displayImage(Address.IMAGE_NET + entityPublics.get(position).getAvatar(), vh.img, HttpUtils.getDisPlay());
        return view;
    }

    /**
     * Caches the four row subviews so that recycled rows skip findViewById.
     */
    class ViewHolder {
        CircleImageView img;
        TextView title, time, content;
    }
}
