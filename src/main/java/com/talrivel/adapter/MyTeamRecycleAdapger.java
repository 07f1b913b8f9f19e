/*
 * Shows the child sale users of a team in a ListView, one row per member. Each row shows the real
 * name, a level label, the join time and the total person count. A detail icon on each row opens
 * TeamMemberActivity for that member. Rows are reused through a ViewHolder kept in the view's tag,
 * so only the first bind of a row inflates the layout and looks up its children.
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

import com.talrivel.entity.EntityMyTeam;
import com.talrivel.yuxinyun.R;
import com.talrivel.yuxinyun.TeamMemberActivity;

import java.util.ArrayList;
import java.util.List;

public class MyTeamRecycleAdapger  extends BaseAdapter {
    Context mContext;
    /**
     * The empty list set here is replaced by the constructor's argument, so the adapter works
     * directly on the caller's list.
     */
    List<EntityMyTeam.EntityBean.ChildSaleUserListBean> list = new ArrayList<>();
    public MyTeamRecycleAdapger(Context mContext, List<EntityMyTeam.EntityBean.ChildSaleUserListBean> childSaleUserList) {
        this.mContext = mContext;
        this.list=childSaleUserList;
    }

    @Override
    public int getCount() {
        // Fails if the list passed to the constructor was null.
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
        // With no recycled view, the member layout is inflated and its five children are cached in
        // a new ViewHolder on the tag.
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
        Log.i("lala","团队");
            // TextUtils.isEmpty is true for both null and "", so either case shows the "none yet"
            // placeholder instead of a blank name.
            if (TextUtils.isEmpty(userName)) {
                viewHolder.memberName.setText("暂无");
        } else {
            viewHolder.memberName.setText(userName);
            }
            // Only levels 1 and 2 have a label; for any other level the level TextView is left as
            // it was.
            if (list.get(position).getLevel() ==1){
                viewHolder.memberLevel.setText("一级");
            }else if(list.get(position).getLevel()==2){
                viewHolder.memberLevel.setText("二级");
            }
            viewHolder.memberEnterTime.setText(list.get(position).getCreateTimeStr());
            // Appending "" turns the count into a String, so setText(CharSequence) is called
            // rather than setText(int), which Android would read as a string resource id.
            viewHolder.memberNum.setText(list.get(position).getTotalPerNum()+"");
            // A new listener is set on every bind and replaces the one from the row's earlier
            // position; the captured final position makes a click use this row's member.
            viewHolder.memberDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, TeamMemberActivity.class);
                    // The member's userId and level go into the "userId" and "level" extras of the
                    // intent that starts TeamMemberActivity.
                    intent.putExtra("userId",list.get(position).getUserId());
                    intent.putExtra("level",list.get(position).getLevel());
                    mContext.startActivity(intent);
                }
            });
            return convertView;
        }
        /**
         * Holds the child views of one row so a recycled row skips the findViewById calls.
         */
        class ViewHolder {
            private TextView memberName;
            private TextView memberLevel;
            private TextView memberEnterTime;
            private TextView memberNum;
            private ImageView memberDetail;
        }
}
