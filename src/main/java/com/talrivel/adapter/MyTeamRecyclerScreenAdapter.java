/*
 * Shows the members returned by a team search as ListView rows. Each row shows the real name,
 * level, join time and total person count of one member. Each row's detail icon starts
 * TeamMemberActivity with that member's userId and level. Row views are recycled through a
 * ViewHolder stored as the view tag. Only rows built from scratch inflate the layout and look up
 * their children.
 */
package com.talrivel.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrivel.entity.MyTeamScreenEntity;
import com.talrivel.yuxinyun.R;
import com.talrivel.yuxinyun.TeamMemberActivity;

import java.util.List;

public class MyTeamRecyclerScreenAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Final and assigned only in the constructor, so the adapter stays bound to the same
     * caller-owned list for its whole life.
     */
    private final List<MyTeamScreenEntity.EntityBean.ChildUserListBean> list;
    public MyTeamRecyclerScreenAdapter(Context mContext, List<MyTeamScreenEntity.EntityBean.ChildUserListBean> childSaleUserList) {
        this.mContext = mContext;
        this.list=childSaleUserList;

    }

    @Override
    public int getCount() {
        // The row count follows the list's current size, so rows added to or removed from the
        // caller's list appear after the adapter is notified.
        return list.size();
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
    public View getView( final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Builds the row and its ViewHolder only when the ListView offers no view to reuse;
        // otherwise the cached holder comes back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_team_member, null);
            viewHolder.memberName = (TextView) convertView.findViewById(R.id.member_name);
            viewHolder.memberLevel = (TextView) convertView.findViewById(R.id.member_level);
            viewHolder.memberEnterTime = (TextView) convertView.findViewById(R.id.member_enter_time);
            viewHolder.memberNum = (TextView) convertView.findViewById(R.id.member_num);
            viewHolder.memberDetail = (ImageView) convertView.findViewById(R.id.member_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        String userName = list.get(position).getRealName();
        Log.i("lala","检索");
            // Both a null and an empty real name show the "none yet" text.
            if (TextUtils.isEmpty(userName)) {
                viewHolder.memberName.setText("暂无");
        } else {
            viewHolder.memberName.setText(userName);
            }
            // Level 1 is shown as "level one" and level 2 as "level two"; any other value writes
            // nothing to the level TextView.
            if (list.get(position).getLevel() ==1){
                viewHolder.memberLevel.setText("一级");
            }else if(list.get(position).getLevel()==2){
                viewHolder.memberLevel.setText("二级");
            }
            viewHolder.memberEnterTime.setText(list.get(position).getCreateTimeStr());
            // The number is joined with "" to make it text; an int passed straight to setText
            // would be taken as a resource id.
            viewHolder.memberNum.setText(list.get(position).getTotalPerNum()+"");
            // The listener is replaced on each bind, and because position is final the click reads
            // the member at the position this row currently shows.
            viewHolder.memberDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TeamMemberActivity.class);
                    // The extra keys "userId" and "level" carry the member's id and level to the
                    // started activity.
                    intent.putExtra("userId",list.get(position).getUserId());
                    intent.putExtra("level",list.get(position).getLevel());
                    mContext.startActivity(intent);
                }
            });
            return convertView;
        }
        /**
         * Caches the five child views of one member row.
         */
        class ViewHolder {
            private TextView memberName;
            private TextView memberLevel;
            private TextView memberEnterTime;
            private TextView memberNum;
            private ImageView memberDetail;
        }
}
