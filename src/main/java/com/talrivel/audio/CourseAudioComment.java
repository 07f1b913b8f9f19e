/*
 * Shows the paged comments of an audio course and lets a logged-in user post a new one. On start,
 * the page number is set to 1 and page 1 is requested. Every successful response appends its
 * comments to one shared list and rebuilds the adapter over the whole list. Pull-down resets to
 * page 1 and clears the list, pull-up asks for the next page, and a successful post reloads from
 * page 1. All requests share one AsyncHttpClient and one progress dialog. The stored user id
 * decides whether the send button posts the comment or opens the login screen.
 */
package com.talrivel.audio;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.application.BaseActivity;
import com.talrivel.audio.adapter.CourseAudioCommentAdapter;
import com.talrivel.entity.EntityPublic;
import com.talrivel.entity.PublicEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.HttpUtils;
import com.talrivel.view.NoScrollListView;
import com.talrivel.yuxinyun.LoginActivity;
import com.talrivel.yuxinyun.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

public class CourseAudioComment extends BaseActivity {
    private PullToRefreshScrollView refreshScrollView;
    private NoScrollListView listView;
    private TextView title;
    private LinearLayout back;
    private TextView sendBtn;
    private EditText content;
    private CourseAudioCommentAdapter adapter;
    public AsyncHttpClient httpClient;
    private ProgressDialog progressDialog;
    private int userId;
    /**
     * Node id from the intent, sent as the comment's kpointId when posting.
     */
    private int nodeid;
    /**
     * Filled from the "audioId" extra and sent as courseId in both the list request and the post.
     */
    private int courseId;
    private String sendContent;
    /**
     * Page to request next: reset to 1 on a reload, increased by one on each pull-up.
     */
    private int page = 1;
    /**
     * Holds the comments of every page loaded so far, in arrival order.
     */
    private List<EntityPublic> entityPublics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout and intent values are set before super.onCreate, so anything the base class
        // runs during onCreate already sees the content view, courseId and nodeid.
        setContentView(R.layout.activity_audio_comment);
        //获取传递的信息
        getIntentMessage();
        super.onCreate(savedInstanceState);
    }

    /**
     * 获取传递的信息
     */
    public void getIntentMessage() {
        Intent intent = getIntent();
        // Both extras default to 0 when the caller did not supply them.
        nodeid = intent.getIntExtra("nodeId", 0);
        courseId = intent.getIntExtra("audioId", 0);
    }

    @Override
    public void initView() {
        SharedPreferences sharedPreferences = getSharedPreferences("userId", MODE_PRIVATE);
        // A stored id of 0, including when nothing is saved, is treated as not logged in.
        userId = sharedPreferences.getInt("userId", 0);
        httpClient = new AsyncHttpClient();
        progressDialog = new ProgressDialog(this);
        listView = (NoScrollListView) findViewById(R.id.audioComment_listView);
        sendBtn = (TextView) findViewById(R.id.audioComment_send);
        content = (EditText) findViewById(R.id.audioComment_input);
        refreshScrollView = (PullToRefreshScrollView) findViewById(R.id.audioComment_refreshScrollView);
        // BOTH turns on the pull-down and pull-up callbacks that drive reloading and paging.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        back = (LinearLayout) findViewById(R.id.back_layout);
        title = (TextView) findViewById(R.id.title_text);
        title.setText(R.string.audio_all_pinglun);

        entityPublics = new ArrayList<EntityPublic>();
        // The list is created before the first request so that the response has somewhere to
        // append.
        getCommentList(courseId, page);
    }

    @Override
    public void addOnClick() {
        // The activity itself is the listener for item clicks, button clicks, refresh and focus
        // changes.
        listView.setOnItemClickListener(this);
        sendBtn.setOnClickListener(this);
        refreshScrollView.setOnRefreshListener(this);
        back.setOnClickListener(this);
        content.setOnFocusChangeListener(this);
    }

    /**
     * 获取评论列表
     */
    private void getCommentList(int entityId, int page) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("courseId", entityId);
        // The page number goes in the "page.currentPage" form field; "courseId" carries the
        // course.
        requestParams.put("page.currentPage", page);
        Log.i("lala", Address.COURSE_COMMENT_LIST + requestParams.toString());
        httpClient.post(Address.COURSE_COMMENT_LIST, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // The dialog is closed before parsing, so it goes away even if parsing throws.
                HttpUtils.exitProgressDialog(progressDialog);
                boolean empty = TextUtils.isEmpty(responseString);
                try {
                    if (!empty) {
                        PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
                        String message = publicEntity.getMessage();
                        if (publicEntity.isSuccess()) {
                            List<EntityPublic> assessList = publicEntity.getEntity().getAssessList();
                            // A null entity or assess list throws here, and the catch below still
                            // ends the refresh indicator.
                            for (int j = 0; j < assessList.size(); j++) {
                                entityPublics.add(assessList.get(j));
                            }
                            // Each successful page rebuilds the adapter over the full list; for
                            // example, page 1 with 10 comments and then page 2 with 10 more gives
                            // an adapter showing 20 rows.
                            adapter = new CourseAudioCommentAdapter(CourseAudioComment.this, entityPublics);
                            listView.setAdapter(adapter);
                        } else {
                            ConstantUtils.showMsg(CourseAudioComment.this, message);
                        }
                        refreshScrollView.onRefreshComplete();
                    }

                } catch (Exception e) {
                    refreshScrollView.onRefreshComplete();
                    HttpUtils.exitProgressDialog(progressDialog);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                refreshScrollView.onRefreshComplete();
                HttpUtils.exitProgressDialog(progressDialog);
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.audioComment_send:
                // 在登录页登录后回到本页不会重建, 发送时重新读取登录状态
                userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0);
                // The input is cleared as soon as it holds text, before the login check.
                sendContent = content.getText().toString();
                if (!TextUtils.isEmpty(sendContent)) {
                    content.setText("");
                    // With a stored id the comment is posted; otherwise the login screen is opened
                    // and nothing is sent.
                    if (userId != 0) {
                        getAdd_Course_Comment(userId, courseId, nodeid, sendContent);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(CourseAudioComment.this, LoginActivity.class);
                        startActivity(intent);
                    }
                } else {
                    ConstantUtils.showMsg(CourseAudioComment.this, "请输入评论内容");
                }

                break;
        }
    }

    /**
     * 发评论
     */
    private void getAdd_Course_Comment(int userId, int courseId, int kpointId, String content) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", userId);
        // Comment fields are sent with the "courseAssess." prefix, and nodeid is sent as kpointId.
        requestParams.put("courseAssess.courseId", courseId);
        requestParams.put("courseAssess.kpointId", kpointId);
        requestParams.put("courseAssess.content", content);
        Log.i("lala", Address.ADD_COURSE_COMMENT + requestParams.toString() + ".....");
        httpClient.post(Address.ADD_COURSE_COMMENT, requestParams, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                HttpUtils.exitProgressDialog(progressDialog);
                boolean empty = TextUtils.isEmpty(responseString);
                try {
                    if (!empty) {
                        PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
                        String message = publicEntity.getMessage();
                        if (publicEntity.isSuccess()) {
                            // reload the list from the first page
                            page = 1;
                            entityPublics.clear();
                            getCommentList(courseId, page);
                            // The toast appears as soon as the post succeeds, while the reload
                            // request is still running.
                            Toast.makeText(CourseAudioComment.this, "评论发表成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            ConstantUtils.showMsg(CourseAudioComment.this, message);
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpUtils.exitProgressDialog(progressDialog);
            }
        });
    }


    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        super.onFocusChange(v, hasFocus);
        if (hasFocus) {
            Log.i("lala", "获取焦点。。。。。。");
        } else {
            Log.i("lala", "失去。。。。。。");
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Resetting to page 1 and clearing the list makes the next response replace the list
        // rather than add to it.
        super.onPullDownToRefresh(refreshView);
        page = 1;
        entityPublics.clear();
        getCommentList(courseId, page);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        super.onPullUpToRefresh(refreshView);
        // The page number is raised before the request; for example, after the first load a
        // pull-up asks for page 2 and adds its comments after the first page's.
        page++;
        getCommentList(courseId, page);
    }
}
