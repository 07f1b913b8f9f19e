/*
 * A ListView that builds its own header, holding a hint line and a time line, and a footer holding
 * one clickable text. On finger up it compares the up position with the down position. A downward
 * drag past the touch slop while the first row is visible starts a refresh, and an upward drag
 * while the last row is visible tries to load more. The refreshing and loading flags block repeat
 * calls until the owner calls stopRefresh or stopLoadMore.
 */
package com.talrivel.community.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新, 上拉加载更多的列表: 第0行是下拉头部, 所以条目的位置要减1;
 * 在顶部下拉松手时调用 onRefresh, 允许加载更多时点击底部或在底部上拉松手调用 onLoadMore
 */
public class XListView extends ListView {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener listener;
    private TextView headerHint, headerTime, footerText;
    /**
     * refreshing and loading are set when a request starts and cleared only by stopRefresh and
     * stopLoadMore. If the owner never calls these, no further refresh or load can start.
     */
    private boolean pullLoadEnable, refreshing, loading;
    /**
     * The Y position of the last ACTION_DOWN, used as the starting point of the drag at ACTION_UP.
     */
    private float downY;

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setGravity(Gravity.CENTER);
        headerHint = text(context, "下拉刷新");
        headerTime = text(context, "");
        headerTime.setVisibility(View.GONE);
        header.addView(headerHint);
        header.addView(headerTime);
        // Added with no data object and as not selectable, so tapping it does nothing.
        addHeaderView(header, null, false);
        // 底部外面套一层, 不能加载更多时隐藏里面的文字, 底部的高度就是0
        LinearLayout footer = new LinearLayout(context);
        footerText = text(context, "加载更多");
        // setPadding takes pixels, so this is 24 px above and below, not dp.
        footerText.setPadding(0, 24, 0, 24);
        footerText.setVisibility(View.GONE);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        footer.addView(footerText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addFooterView(footer, null, false);
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.GRAY);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    /** 是否可以加载更多: 不可以时隐藏底部 */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    public void setRefreshTime(String time) {
        // This also reveals the time line, which stays hidden until the first call.
        headerTime.setText("最后更新: " + time);
        headerTime.setVisibility(View.VISIBLE);
    }

    public void stopRefresh() {
        refreshing = false;
        // Only resets the flag and the text. The owner finishes its own data update.
        headerHint.setText("下拉刷新");
    }

    public void stopLoadMore() {
        loading = false;
        footerText.setText("加载更多");
    }

    private void startLoadMore() {
        // A load starts only when loading more is enabled, no load is already running and a
        // listener is set. Both the footer tap and the pull-up come through here.
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footerText.setText("正在加载...");
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            // dy is positive for a downward drag. Example: with a slop of 16, a down at 100 and an
            // up at 140 give dy 40, which is over 16, so a refresh starts if position 0 (the
            // header) is visible.
            float dy = ev.getY() - downY;
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (dy > slop && getFirstVisiblePosition() == 0 && !refreshing && listener != null) {
                refreshing = true;
                headerHint.setText("正在刷新...");
                listener.onRefresh();
            } else if (dy < -slop && getLastVisiblePosition() == getCount() - 1) {
                startLoadMore();
            }
        }
        // The event always goes on to ListView, so normal scrolling and clicks keep working.
        return super.onTouchEvent(ev);
    }
}
