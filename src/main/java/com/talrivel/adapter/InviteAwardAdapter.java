/*
 * Binds a list of EntityPublic records to the rows of an invite-award list, one row per record.
 * Each row shows the creation time and score, the user name when there is one, and an action label
 * picked from the score type. Row views are reused: the first bind of a row stores a ViewHolder in
 * the view's tag, and later binds read it back instead of looking the children up again.
 */
package com.talrivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivel.entity.EntityPublic;
import com.talrivel.yuxinyun.R;

import java.util.List;

public class InviteAwardAdapter extends BaseAdapter {
    private Context context;
    /**
     * Holds the caller's list by reference, so getCount and getView always read its current
     * contents.
     */
    private List<EntityPublic> entityList;

    public InviteAwardAdapter(Context context, List<EntityPublic> entityPublics) {
        this.context = context;
        this.entityList = entityPublics;
    }

    @Override
    public int getCount() {
        return entityList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // child views are cached once in a new ViewHolder.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_award, parent, false);
            viewHolder.view = convertView.findViewById(R.id.view);
            viewHolder.time = (TextView) convertView.findViewById(R.id.invite_time);
            viewHolder.jifen = (TextView) convertView.findViewById(R.id.invite_jifen);
            viewHolder.name = (TextView) convertView.findViewById(R.id.invite_name);
            viewHolder.click = (TextView) convertView.findViewById(R.id.invite_click);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.time.setText(entityList.get(position).getCreateTime());
        viewHolder.jifen.setText(entityList.get(position).getScore());
        // The name is written only when the user name is non-null; otherwise the TextView keeps
        // whatever text it already has.
        if (entityList.get(position).getUserName() != null) {
            viewHolder.name.setText(entityList.get(position).getUserName());
        }
        // A score type of exactly 1 gets the "click to register" label; any other value, 0
        // included, gets "click to consume".
        if(entityList.get(position).getScoreType() == 1){
            viewHolder.click.setText("点击注册");
        }else {
            viewHolder.click.setText("点击消费");
        }
        return convertView;
    }

    class ViewHolder {
        private View view;
        private TextView time;
        private TextView jifen;
        private TextView name;
        private TextView click;
    }
}
