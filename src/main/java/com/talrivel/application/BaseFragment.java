/*
 * Lets each fragment act as its own click, item click and pull-to-refresh listener. The defaults
 * do nothing, so subclasses override only the events they use.
 */
package com.talrivel.application;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 所有Fragment的基类: onCreateView 取得 getLayoutView 的布局, 再依次调用 initView 和 addOnClick
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ScrollView> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getView still returns null while onCreateView runs. So initView can only find child
        // views through whatever getLayoutView kept of the root it inflated.
        View view = getLayoutView(inflater, container, savedInstanceState);
        initView();
        addOnClick();
        // The root from getLayoutView becomes the fragment's view.
        return view;
    }

    /** 加载布局 */
    public abstract View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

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
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }
}
