/*
 * Hosts five tab fragments in one container. Each is created on first selection and afterwards
 * only hidden or shown, so a tab keeps its state while another is visible. showTab keeps
 * currentTab, the fragments array and the tab text colours in step. getInstance exposes the
 * running activity through a static field that onDestroy clears only if it still points here. At
 * start the course tab is shown and, with no connected network, a screen for downloaded content
 * opens on top.
 */
package com.talrivel.yuxinyun;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.talrivel.application.BaseActivity;
import com.talrivel.coursecc.fragment.VideoDownloadFragment;
import com.talrivel.fragment.MineFragment;
import com.talrivel.fragment.MyLiveFragment;
import com.talrivel.fragment.YXAudioFragment;
import com.talrivel.fragment.YXCourseFragment;

/**
 * 主页: 底部五个标签 (课程, 畅听, 直播, 下载, 我的), 每个标签一个Fragment, 切换时显示或隐藏
 */
public class MainActivity extends BaseActivity {
    /**
     * Set in onCreate; a newer instance replaces it, which is why onDestroy compares before
     * clearing.
     */
    private static MainActivity mainActivity;
    private final int[] tabIds = {R.id.tab_course, R.id.tab_audio, R.id.tab_live, R.id.tab_download, R.id.tab_mine};
    /**
     * Indexes match tabIds; an entry stays null until that tab is first shown.
     */
    private final Fragment[] fragments = new Fragment[tabIds.length];
    /**
     * -1 means no tab yet, so the first showTab hides nothing.
     */
    private int currentTab = -1;

    public static MainActivity getInstance() {
        return mainActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mainActivity = this;
        setContentView(R.layout.activity_main);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        showTab(0);
        checkNetwork();
    }

    /** 没有网络时提示, 并可以去看已下载的课程 */
    private void checkNetwork() {
        // getActiveNetworkInfo is null when no network is active.
        NetworkInfo info = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            startActivity(new Intent(this, UpdateNetWorkActivity.class));
        }
    }

    @Override
    public void addOnClick() {
        for (int id : tabIds) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // The position of the clicked id in tabIds chooses the tab.
        for (int i = 0; i < tabIds.length; i++) {
            if (tabIds[i] == v.getId()) {
                showTab(i);
            }
        }
    }

    private Fragment createTab(int index) {
        switch (index) {
            case 0:
                return YXCourseFragment.newInstance();
            case 1:
                return YXAudioFragment.newInstance();
            case 2:
                return MyLiveFragment.getInstance();
            case 3:
                return VideoDownloadFragment.getInstance();
            // Index 4, and any other value, falls to the mine tab.
            default:
                return MineFragment.newInstance();
        }
    }

    private void showTab(int index) {
        // Reselecting the current tab does nothing.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
            ((TextView) findViewById(tabIds[currentTab])).setTextColor(getResources().getColor(R.color.color_99));
        }
        // Example: the first tap on tab 2 adds the live fragment and hides tab 0; tapping 0 again
        // hides 2 and shows the existing course fragment.
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            transaction.add(R.id.main_fragmentLayout, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        ((TextView) findViewById(tabIds[index])).setTextColor(getResources().getColor(R.color.Blue));
        // Updated right away even though the transaction runs later, so the next click compares
        // against the new tab.
        currentTab = index;
    }

    /** 下载页切换已下载和下载中时调用; 主页的标签栏不随之变化 */
    public void setLoading(boolean isDownload) {
    }

    /** 已下载列表刷新时调用 (是否有已下载的内容); 主页的标签栏不随之变化 */
    public void setLoadSize(boolean hasDownloads) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If a newer instance already replaced the reference, destroying this older one leaves it
        // in place.
        if (mainActivity == this) {
            mainActivity = null;
        }
    }
}
