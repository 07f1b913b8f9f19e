/*
 * Lists settlement records, one row per record showing its creation time and score. Row views are
 * reused through a holder kept in each view's tag.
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

/**
 * 结算记录的列表: 每行是结算时间和结算的积分
 */
public class InviteRecordAdapter extends BaseAdapter {
    private Context context;
    /**
     * Used exactly as passed in; getCount reads its size without a null check.
     */
    private List<EntityPublic> entityList;

    public InviteRecordAdapter(Context context, List<EntityPublic> entityPublics) {
        this.context = context;
        this.entityList = entityPublics;
    }

    @Override
    public int getCount() {
        return entityList.size();
    }

    @Override
    public Object getItem(int position) {
        return entityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // On first use the row is inflated and its two TextViews are cached. Later binds read them
        // back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_record, parent, false);
            viewHolder.time = (TextView) convertView.findViewById(R.id.record_time);
            viewHolder.jifen = (TextView) convertView.findViewById(R.id.record_jifen);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both values come from the record at this position on every bind, so a recycled row shows
        // the current record.
        viewHolder.time.setText(entityList.get(position).getCreateTime());
        viewHolder.jifen.setText(entityList.get(position).getScore());
        return convertView;
    }

    /**
     * Not static, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        private TextView time;
        private TextView jifen;
    }
}
