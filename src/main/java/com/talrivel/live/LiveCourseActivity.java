/*
 * Requests the course detail by POST with the course id and the stored userId, then parses it with
 * fastjson. Only on success does it keep the result and build the two tab fragments from one
 * shared Bundle. The stored liveEntity is what lets the play receiver act. Each play request
 * replaces the single IjkMediaPlayer with a new one on the HLS address for that channel and
 * reports progress in live_status. The receiver is registered in onCreate and unregistered in
 * onDestroy, where the last player is also released.
 */
package com.talrivel.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.application.BaseActivity;
import com.talrivel.application.DemoApplication;
import com.talrivel.entity.EntityLive;
import com.talrivel.entity.LiveEntity;
import com.talrivel.live.fragment.LiveDirectoryFragment;
import com.talrivel.live.fragment.LiveIntroductionFragment;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.yuxinyun.R;

import cz.msebera.android.httpclient.Header;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 直播课程: 按 courseId 取课程详情, 下面是简介和目录两个标签 (参数 publicEntity);
 * 收到 livePlay 广播时在上面的播放器里播放那个频道, 没有购买的收费课程不能观看
 */
public class LiveCourseActivity extends BaseActivity {
    private TextView title_text, live_status, intro_tab, directory_tab;
    private LiveEntity liveEntity;
    private LiveIntroductionFragment introductionFragment;
    private LiveDirectoryFragment directoryFragment;
    /**
     * Only one live player exists at a time; play releases the previous one before creating the
     * next.
     */
    private IjkMediaPlayer player;

    private BroadcastReceiver playReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The channelId extra may be missing; play ignores a null or empty value.
            play(intent.getStringExtra("channelId"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_live_course);
        super.onCreate(savedInstanceState);
        // The receiver is registered before the detail request, so an early broadcast is received,
        // but play returns until liveEntity is set.
        registerReceiver(playReceiver, new IntentFilter("livePlay"));
        getLiveDetails();
    }

    @Override
    public void initView() {
        title_text = (TextView) findViewById(R.id.title_text);
        live_status = (TextView) findViewById(R.id.live_status);
        intro_tab = (TextView) findViewById(R.id.intro_tab);
        directory_tab = (TextView) findViewById(R.id.directory_tab);
    }

    @Override
    public void addOnClick() {
        findViewById(R.id.back_layout).setOnClickListener(this);
        intro_tab.setOnClickListener(this);
        directory_tab.setOnClickListener(this);
    }

    /** 取课程详情, 成功后加上简介和目录 */
    private void getLiveDetails() {
        RequestParams params = new RequestParams();
        // A value of 0 is sent when the Intent carries no courseId.
        params.put("courseId", getIntent().getIntExtra("courseId", 0));
        // The id is read from a preferences file that is also named userId, and 0 is sent when no
        // user is stored.
        params.put("userId", getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0));
        DemoApplication.getHttpClient().post(Address.LIVE_DETAILS, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // Returning here when the activity is finishing keeps views and the fragment
                // manager from being touched after the user has left. An empty body is skipped
                // too, since there is nothing to parse.
                if (isFinishing() || TextUtils.isEmpty(responseString)) {
                    return;
                }
                LiveEntity entity = JSON.parseObject(responseString, LiveEntity.class);
                if (!entity.isSuccess()) {
                    ConstantUtils.showMsg(LiveCourseActivity.this, entity.getMessage());
                    return;
                }
                // The entity is stored only on success, and that stored entity is what enables
                // play and the tabs.
                liveEntity = entity;
                title_text.setText(entity.getEntity().getName());
                Bundle bundle = new Bundle();
                // Both fragments receive the same Bundle, so they read the same course object.
                bundle.putSerializable("publicEntity", entity);
                introductionFragment = new LiveIntroductionFragment();
                introductionFragment.setArguments(bundle);
                directoryFragment = new LiveDirectoryFragment();
                directoryFragment.setArguments(bundle);
                // The two fragments share one container, and the directory is added hidden so that
                // the introduction shows first. This matches the default tab colours used in
                // onClick.
                getSupportFragmentManager().beginTransaction().add(R.id.live_course_fragmentLayout, introductionFragment)
                        .add(R.id.live_course_fragmentLayout, directoryFragment).hide(directoryFragment).commit();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // This message is shown for any HTTP failure. liveEntity and the fragments stay
                // null, so the tabs and play do nothing.
                ConstantUtils.showMsg(LiveCourseActivity.this, "网络异常，请检查");
            }
        });
    }

    /** 播放频道: 先确认已购买或免费, 再按频道找到这一节的名字 */
    private void play(String channelId) {
        if (liveEntity == null || TextUtils.isEmpty(channelId)) {
            return;
        }
        // When the entity's isIsOk flag is false, no player is created and any earlier player is
        // left running.
        if (!liveEntity.getEntity().isIsOk()) {
            ConstantUtils.showMsg(this, "请先购买课程");
            return;
        }
        // The name stays empty when no session in getTowList matches. The loop does not stop at
        // the first match, so if channel ids repeat, the last matching name wins.
        String name = "";
        for (EntityLive live : liveEntity.getEntity().getTowList()) {
            if (channelId.equals(live.getChannelId())) {
                name = live.getTowLiveName();
            }
        }
        // This final copy is needed because the anonymous prepared listener captures it.
        final String sessionName = name;
        // The old player is released first so that two streams never play at once.
        if (player != null) {
            player.release();
        }
        player = new IjkMediaPlayer();
        live_status.setText("正在连接直播...");
        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                // The stream starts as soon as it is ready; no separate start request is needed.
                mp.start();
                live_status.setText("直播中: " + sessionName);
            }
        });
        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                live_status.setText("直播连接失败");
                // Returning true marks the error as handled by this listener.
                return true;
            }
        });
        try {
            // For example, a channelId of abc gives Address.LIVE_PLAY followed by abc.m3u8, which
            // is an HLS playlist.
            player.setDataSource(Address.LIVE_PLAY + channelId + ".m3u8");
            player.prepareAsync();
        } catch (Exception e) {
            // Any exception from setting the source or preparing shows the same failure text that
            // the error listener uses.
            live_status.setText("直播连接失败");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.intro_tab:
            case R.id.directory_tab:
                // The tabs do nothing until the detail request has succeeded and created the
                // fragments.
                if (introductionFragment == null) {
                    return;
                }
                // This one flag drives both text colours and decides which fragment is shown and
                // which is hidden.
                boolean intro = v.getId() == R.id.intro_tab;
                intro_tab.setTextColor(getResources().getColor(intro ? R.color.color_33 : R.color.color_99));
                directory_tab.setTextColor(getResources().getColor(intro ? R.color.color_99 : R.color.color_33));
                getSupportFragmentManager().beginTransaction().show(intro ? introductionFragment : directoryFragment)
                        .hide(intro ? directoryFragment : introductionFragment).commit();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration in onCreate; after this point no play broadcast reaches
        // the activity.
        unregisterReceiver(playReceiver);
        // This frees the last stream that play created; earlier ones were already released when
        // they were replaced.
        if (player != null) {
            player.release();
        }
    }
}
