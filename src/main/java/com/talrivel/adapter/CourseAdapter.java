/*
 * Binds courses to rows showing a cover loaded by URL, the name, a price line and a lesson and
 * learner count. Each row keeps a ViewHolder in its tag, so the four child views are looked up
 * only when the row is first inflated. setData swaps in the whole list and asks the list view to
 * redraw.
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
import com.talrivel.entity.EntityCourse;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.yuxinyun.R;

import java.util.List;

/**
 * 课程列表: 封面, 课程名, 价格 (免费或￥), 课时数和学习人数
 */
public class CourseAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not final because setData replaces it. It may be null, and then getCount reports 0 rows.
     */
    private List<EntityCourse> list;

    public CourseAdapter(Context context, List<EntityCourse> list) {
        this.context = context;
        this.list = list;
    }

    /** 换成新的数据并刷新 */
    public void setData(List<EntityCourse> list) {
        this.list = list;
        // The list view then calls getCount and getView again, reading from the new list.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        ViewHolder holder;
        // A new row is inflated and its child views are found once. A recycled row reads the same
        // holder back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.course_image);
            holder.name = (TextView) convertView.findViewById(R.id.course_name);
            holder.price = (TextView) convertView.findViewById(R.id.course_price);
            holder.number = (TextView) convertView.findViewById(R.id.course_number);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EntityCourse course = list.get(position);
        // The image URL is the image host prefix joined with the course's mobile logo path.
        ImageLoader.getInstance().displayImage(Address.IMAGE_NET + course.getMobileLogo(), holder.image, HttpUtils.getDisPlay());
        holder.name.setText(course.getName());
        // A getIsPay of 0 shows 免费 in green. Any other value shows ￥ and the current price in red;
        // for example, a price of 99 gives ￥99.
        if (course.getIsPay() == 0) {
            holder.price.setText("免费");
            holder.price.setTextColor(context.getResources().getColor(R.color.color_5CC982));
        } else {
            holder.price.setText("￥" + course.getCurrentprice());
            holder.price.setTextColor(context.getResources().getColor(R.color.color_FF4C4B));
        }
        // Example: 12 lessons and 300 plays give 共12节  300人学习.
        holder.number.setText("共" + course.getLessionnum() + "节  " + course.getPlayNum() + "人学习");
        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    static class ViewHolder {
        ImageView image;
        TextView name, price, number;
    }
}
