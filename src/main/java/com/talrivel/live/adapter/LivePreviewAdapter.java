/*
 * Fills list rows from course entries for upcoming live courses, each row showing a cover image,
 * the name, the price, an interest count, lesson progress and a date range. getView inflates each
 * row once and keeps its child views in a ViewHolder set as the row's tag; on reuse it only
 * rebinds the values, reading the entry again from the list for each field.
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

public class LivePreviewAdapter extends BaseAdapter{
    private Context context;
    private List<EntityCourse> livePreview;
    private ImageLoader imageLoader;

    /**
     * The list is kept by reference, so later changes made by the caller show up on the next
     * getView; the image loader is the library's shared instance.
     */
    public LivePreviewAdapter(Context context, List<EntityCourse> livePreview) {
        this.context=context;
        this.livePreview=livePreview;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return livePreview.size();
    }

    @Override
    public EntityCourse getItem(int position) {
        return livePreview.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the item id, so ids change when entries move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root layout params from the XML are ignored.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_preview, null);
            holder.live_image = (ImageView) convertView.findViewById(R.id.live_image);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.live_chapter = (TextView) convertView.findViewById(R.id.live_chapter);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.people_number = (TextView) convertView.findViewById(R.id.people_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image URL is Address.IMAGE_NET with the entry's mobile logo path appended, loaded
        // with the options from HttpUtils.getDisPlay().
        imageLoader.displayImage(Address.IMAGE_NET+ livePreview.get(position).getMobileLogo(),holder.live_image, HttpUtils.getDisPlay());
        holder.title.setText(livePreview.get(position).getName());
        float currentPrice = livePreview.get(position).getCurrentprice();
        // Only a price of exactly 0 counts as free and is shown in green; otherwise the float
        // follows the yuan sign, e.g. 12.5 gives "￥12.5" and 30 gives "￥30.0".
        if(currentPrice==0){
            holder.price.setText("免费");
            holder.price.setTextColor(context.getResources().getColor(R.color.color_5CC982));
        }else {
            holder.price.setText("￥"+currentPrice);
            holder.price.setTextColor(context.getResources().getColor(R.color.color_FF4C4B));
        }
        // The viewer count with a "want to learn" suffix, e.g. 8 gives "8人想学习".
        holder.people_number.setText(livePreview.get(position).getViewcount()+"人想学习");
        holder.live_chapter.setText(livePreview.get(position).getCount()+"/"+livePreview.get(position).getLessionnum()+"节");
        String begin = livePreview.get(position).getLiveBeginTime();
        String end = livePreview.get(position).getLiveEndTime();
        // 只保留日期部分，去掉时间
        String[] beginTime = begin.split(" ");
        String[] endTime = end.split(" ");
        begin = beginTime[0];
        end = endTime[0];
        holder.time.setText(begin+"至"+end);
        return convertView;
    }
    class ViewHolder{
        private TextView live_chapter,title,price,people_number,time;
        private ImageView live_image;
    }
}
