/*
 * Fills list rows from course entries for the replay list, each row showing a cover image, the
 * name, the price, a count of past learners and lesson progress, with no date line. getView
 * inflates a row once, stores a ViewHolder with its child views in the row's tag, and on reuse
 * only rebinds the values read from the list by position.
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
import com.talrivel.entity.EntityCourse;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.yuxinyun.R;

import java.util.List;

/**
 * 回看
 */
public class ToReviewAdapter extends BaseAdapter{
    private Context context;
    private List<EntityCourse> toReview;
    private ImageLoader imageLoader;

    /**
     * The list is held by reference, so the adapter always reads the caller's current contents;
     * the image loader is the library's shared instance.
     */
    public ToReviewAdapter(Context context, List<EntityCourse> toReview) {
        this.context=context;
        this.toReview=toReview;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return toReview.size();
    }

    @Override
    public EntityCourse getItem(int position) {
        return toReview.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is returned as the id, so ids are not stable when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root layout params in the XML do not apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_to_review, null);
            holder.live_image = (ImageView) convertView.findViewById(R.id.live_image);
            holder.live_chapter = (TextView) convertView.findViewById(R.id.live_chapter);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.people_number = (TextView) convertView.findViewById(R.id.people_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The cover URL joins Address.IMAGE_NET and the entry's mobile logo path; display options
        // come from HttpUtils.getDisPlay().
        imageLoader.displayImage(Address.IMAGE_NET+ toReview.get(position).getMobileLogo(),holder.live_image, HttpUtils.getDisPlay());
        holder.title.setText(toReview.get(position).getName());
        float currentprice = toReview.get(position).getCurrentprice();
        // A price of exactly 0 shows "免费" in green; other values show after the yuan sign as a
        // float, e.g. 20 becomes "￥20.0", in red.
        if(currentprice==0){
            holder.price.setText("免费");
            holder.price.setTextColor(context.getResources().getColor(R.color.color_5CC982));
        }else {
            holder.price.setText("￥"+currentprice);
            holder.price.setTextColor(context.getResources().getColor(R.color.color_FF4C4B));
        }
        // The count is followed by "have studied", e.g. 15 gives "15人学习过"; progress such as 4 of
        // 12 lessons gives "4/12节".
        holder.people_number.setText(toReview.get(position).getViewcount()+"人学习过");
        holder.live_chapter.setText(toReview.get(position).getCount()+"/"+toReview.get(position).getLessionnum()+"节");
        return convertView;
    }
    class ViewHolder{
        private TextView live_chapter,title,price,people_number;
        private ImageView live_image;
    }
}
