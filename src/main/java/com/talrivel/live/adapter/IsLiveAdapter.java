/*
 * Fills list rows from course entries, each row showing a cover image, the name, the price, the
 * viewer count, lesson progress and a date range. getView inflates a row once, caches its child
 * views in a ViewHolder stored as the row's tag, and on reuse only rebinds values read from the
 * list by position.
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

public class IsLiveAdapter extends BaseAdapter{
    private Context context;
    private List<EntityCourse> listLive;
    private ImageLoader imageLoader;

    /**
     * The list is stored by reference, so the adapter reads the caller's current contents on every
     * call; the image loader is the library's shared instance.
     */
    public IsLiveAdapter(Context context, List<EntityCourse> listLive) {
        this.context=context;
        this.listLive=listLive;
        imageLoader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        return listLive.size();
    }

    @Override
    public EntityCourse getItem(int position) {
        return listLive.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the root layout params from the XML are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_is_live, null);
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
        // The cover URL is Address.IMAGE_NET with the entry's mobile logo path appended; display
        // options come from HttpUtils.getDisPlay().
        imageLoader.displayImage(Address.IMAGE_NET+listLive.get(position).getMobileLogo(),holder.live_image, HttpUtils.getDisPlay());
        holder.title.setText(listLive.get(position).getName());
        float currentPrice = listLive.get(position).getCurrentprice();
        // A price of exactly 0 shows "免费" (free) in green; any other value is appended to the yuan
        // sign as a float, so 99 is shown as "￥99.0".
        if(currentPrice==0){
            holder.price.setText("免费");
            holder.price.setTextColor(context.getResources().getColor(R.color.color_5CC982));
        }else {
            holder.price.setText("￥"+currentPrice);
            holder.price.setTextColor(context.getResources().getColor(R.color.color_FF4C4B));
        }
        holder.people_number.setText(listLive.get(position).getViewcount()+"人正在看");
        // Progress is the count over the lesson total, e.g. 3 and 10 give "3/10节".
        holder.live_chapter.setText(listLive.get(position).getCount()+"/"+listLive.get(position).getLessionnum()+"节");
        String begin = listLive.get(position).getLiveBeginTime();
        String end = listLive.get(position).getLiveEndTime();
        // Keeps the text before the first space, so "D1 09:00" becomes "D1"; a value without a
        // space is kept whole, and a null begin or end time would throw here.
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
