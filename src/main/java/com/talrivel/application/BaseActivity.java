/*
 * Lets each screen act as its own click, item click, focus, expandable-list child and group click,
 * and pull-to-refresh listener. All these callbacks default to doing nothing, so a subclass
 * overrides only the events it handles and can pass this wherever one of those listeners is
 * needed.
 */
package com.talrivel.application;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 所有Activity的基类: 子类先设置布局, 再调用 super.onCreate, 这里依次调用 initView 和 addOnClick
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, View.OnFocusChangeListener, ExpandableListView.OnChildClickListener,
        ExpandableListView.OnGroupClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters because a subclass's addOnClick may use fields that initView sets;
        // Video96play, for example, attaches a listener to a view found in initView.
        initView();
        addOnClick();
    }

    /** 初始化控件 */
    public abstract void initView();

    /** 添加点击事件 */
    public abstract void addOnClick();

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    /**
     * Returning false leaves the child click unconsumed, so the list keeps its default handling.
     */
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false lets the expandable list run its default expand or collapse when a group
        // is tapped.
        return false;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }
}
