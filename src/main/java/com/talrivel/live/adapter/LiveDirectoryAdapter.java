/*
 * Fills list rows from live-session entries, and the row's look is chosen by the play status. A
 * replay row shows a label and a duration in minutes; a live-now row uses the accent colour and
 * shows the enter marker get_into; an upcoming row shows a label and the start time. Rows are
 * inflated once, and their child views are cached in a ViewHolder stored as the row's tag.
 */
package com.talrivel.live.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivel.entity.EntityLive;
import com.talrivel.yuxinyun.R;

import java.util.List;

public class LiveDirectoryAdapter extends BaseAdapter {
    private Context context;
    private List<EntityLive> list;
    public LiveDirectoryAdapter(Context context, List<EntityLive> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns Object rather than EntityLive, so callers must cast.
     */
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root layout params in the XML are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_directory, null);
            holder.image_bg = (ImageView) convertView.findViewById(R.id.image_bg);
            holder.see_text = (TextView) convertView.findViewById(R.id.see_text);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.get_into = (TextView) convertView.findViewById(R.id.get_into);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 3为回放 1为直播中 2为即将直播
        if (list.get(position).getLivePlayStatu() == 3) {
            holder.image_bg.setBackground(context.getResources().getDrawable(R.drawable.look_back));
            holder.see_text.setVisibility(View.VISIBLE);
            holder.see_text.setText("[回看]");
            holder.name.setText(list.get(position).getTowLiveName());
            holder.name.setTextColor(context.getResources().getColor(R.color.color_66));
            // The duration is the minute value with a minutes suffix, e.g. 45 becomes "45分钟".
            holder.time.setText(list.get(position).getMinute()+"分钟");
            holder.time.setTextColor(context.getResources().getColor(R.color.color_66));
            holder.get_into.setVisibility(View.GONE);
        } else if (list.get(position).getLivePlayStatu() == 1) {
            holder.image_bg.setBackground(context.getResources().getDrawable(R.drawable.being_broadcast_live));
            holder.see_text.setVisibility(View.GONE);
            holder.name.setText(list.get(position).getTowLiveName());
            holder.name.setTextColor(context.getResources().getColor(R.color.color_E7530B));
            // The start time, two spaces, then the live-now text; this is the only branch that
            // shows get_into.
            holder.time.setText(list.get(position).getTowLiveBeginTime()+"  直播中");
            holder.time.setTextColor(context.getResources().getColor(R.color.color_E7530B));
            holder.get_into.setVisibility(View.VISIBLE);
        } else {
            if (list.get(position).getLivePlayStatu() == 2) {
                // The upcoming row reuses the label view with "[直播]", shows the bare start time,
                // and greys both texts with color_66.
                holder.image_bg.setBackground(context.getResources().getDrawable(R.drawable.no_live_state));
                holder.see_text.setVisibility(View.VISIBLE);
                holder.see_text.setText("[直播]");
                holder.name.setText(list.get(position).getTowLiveName());
                holder.name.setTextColor(context.getResources().getColor(R.color.color_66));
                holder.time.setText(list.get(position).getTowLiveBeginTime());
                holder.time.setTextColor(context.getResources().getColor(R.color.color_66));
                holder.get_into.setVisibility(View.GONE);
            }
        }
        return convertView;
    }
    class ViewHolder {
        ImageView image_bg;
        TextView see_text,name,time,get_into;
    }

}
