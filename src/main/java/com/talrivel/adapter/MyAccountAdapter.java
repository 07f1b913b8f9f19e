/*
 * Binds account cash records to rows showing time, amount and review status, with a holder cached
 * in each row's tag. The amount is cut to two decimals and prefixed with ¥. The numeric status is
 * mapped to one of three labels.
 */
package com.talrivel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talrivel.entity.EntityCashRecords;
import com.talrivel.yuxinyun.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * 账户明细的条目: 时间, 金额, 审核状态
 */
public class MyAccountAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The sale records nested inside the cash records entity. getCount reads its size directly, so
     * it must not be null.
     */
    private List<EntityCashRecords.EntityBean.SaleRecordsBean> list;

    public MyAccountAdapter(Context mContext, List<EntityCashRecords.EntityBean.SaleRecordsBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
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
        ViewHolder viewHolder;
        // A new row inflates the layout and caches its three TextViews. A recycled row takes them
        // from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_account, parent, false);
            viewHolder.accountTime = (TextView) convertView.findViewById(R.id.account_time);
            viewHolder.accountMoney = (TextView) convertView.findViewById(R.id.account_money);
            viewHolder.accountStatus = (TextView) convertView.findViewById(R.id.account_status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        EntityCashRecords.EntityBean.SaleRecordsBean record = list.get(position);
        viewHolder.accountTime.setText(record.getCreateTime());
        // setScale with ROUND_DOWN truncates toward zero instead of rounding. For example, 12.349
        // shows as ¥12.34 and 5 shows as ¥5.00.
        viewHolder.accountMoney.setText("¥" + record.getMoney().setScale(2, BigDecimal.ROUND_DOWN));
        //状态: 0 审核中, 1 已审核, 2 未通过
        switch (record.getStatus()) {
            case 0:
                viewHolder.accountStatus.setText("审核中");
                break;
            case 1:
                viewHolder.accountStatus.setText("已审核");
                break;
            // Any status other than 0 or 1 shows 未通过. That includes 2 and also any unexpected
            // value such as 5.
            default:
                viewHolder.accountStatus.setText("未通过");
                break;
        }
        return convertView;
    }

    /**
     * Inner holder for the three row views. It is not static, so it keeps a reference to the
     * adapter.
     */
    class ViewHolder {
        private TextView accountTime;
        private TextView accountMoney;
        private TextView accountStatus;
    }
}
