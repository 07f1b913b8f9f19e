/*
 * Shows the user's activity summary: login, exam, study, note and comment counts, the last login
 * and registration dates, and total learning hours. initView reads the saved user id, creates the
 * client and dialog, and finds each view. It then posts the id to the message address, and the
 * success handler parses the reply and writes every view. The back arrow is the only tap it
 * handles.
 */
package com.talrivel.yuxinyun;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.application.BaseActivity;
import com.talrivel.entity.EntityPersonalInfo;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;

import cz.msebera.android.httpclient.Header;

public class PersonalResume extends BaseActivity {

    //登录次数、参加考试、学习次数、发表笔记、发表评论
    private TextView loginTimes, joinExam, studyTimes, recordNote, publishComment;
    //上次登录时间，
    private TextView lastLoginTime;
    //注册时间
    private TextView registTime;
    //头像
    private ImageLoader imageLoader;
    //退出按钮
    private ImageView backLayout;
    //用户信息参数
    private int userId;
    private ProgressDialog progressDialog;
    private AsyncHttpClient httpClient;
    private Gson gson;
    private TextView learnTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so findViewById in initView can find the views
        // when the base class calls it from onCreate.
        setContentView(R.layout.activity_personal_resume);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initView() {
        //读取保存的用户ID
        SharedPreferences sp = getSharedPreferences("userId", Context.MODE_PRIVATE);
        // A missing saved id gives 0, which is sent unchanged in the request.
        userId = sp.getInt("userId", 0);
        progressDialog = new ProgressDialog(this);
        httpClient = new AsyncHttpClient();
        imageLoader = ImageLoader.getInstance();
        backLayout = (ImageView) findViewById(R.id.back_layout);
        lastLoginTime = (TextView) findViewById(R.id.last_time);

        registTime = (TextView) findViewById(R.id.regist_time);
        loginTimes = (TextView) findViewById(R.id.login_number);
        studyTimes = (TextView) findViewById(R.id.study_times);
        joinExam = (TextView) findViewById(R.id.join_exam);
        recordNote = (TextView) findViewById(R.id.record_note);
        publishComment = (TextView) findViewById(R.id.publish_comment);
        learnTime = (TextView) findViewById(R.id.learn_time);
        // The request is issued at the end of initView, after every view has been found, because
        // the success handler writes into all of them. Unlike the wallet screen, nothing here
        // refetches on resume.
        getPersonalResume(userId);
    }

    private void getPersonalResume(int userId) {
        if (gson == null) {
            gson = new Gson();
        }
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        // Logs the target address followed by a question mark and the encoded parameters, for
        // example userId=7.
        Log.i("lala", Address.MY_MESSAGE + "?" + params.toString());
        httpClient.post(Address.MY_MESSAGE, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                HttpUtils.exitProgressDialog(progressDialog);
                // An empty body is ignored, with the dialog already closed. A reply without the
                // success flag changes nothing on screen.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        EntityPersonalInfo personalInfo = gson.fromJson(response, EntityPersonalInfo.class);
                        if (personalInfo.isSuccess()) {
                            EntityPersonalInfo.EntityBean entity = personalInfo.getEntity();
                            EntityPersonalInfo.EntityBean.UserExpandDtoBean userExpandDto = entity.getUserExpandDto();
                            // Counts are shown with the 次 suffix, so a login count of 3 reads 3次.
                            loginTimes.setText(userExpandDto.getLoginNum() + "次");//登入次数
                            joinExam.setText(userExpandDto.getExamNum() + "次");//参加考试

                            studyTimes.setText(userExpandDto.getStudyNum() + "次");//学习次数
                            recordNote.setText(userExpandDto.getNoteNum() + "次");//发表笔记
                            publishComment.setText(userExpandDto.getAssessNum() + "次");//发表评论
                            // Only the text before the first space is kept, so a value of the form
                            // "day time" shows just the day. A value with no space shows whole,
                            // and a null value throws into the catch, leaving the later fields
                            // unset.
                            lastLoginTime.setText(userExpandDto.getLastLoginTime().split(" ")[0]);
                            registTime.setText(userExpandDto.getRegisterTime().split(" ")[0]);
                            // Learning time comes from the entity itself rather than from the
                            // expanded user data, and is shown with the 小时 suffix.
                            learnTime.setText(entity.getLearnTime() + "小时");
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String error, Throwable throwable) {
                // Failure closes the dialog and leaves the views as laid out.
                HttpUtils.exitProgressDialog(progressDialog);
            }
        });
    }

    @Override
    public void addOnClick() {
        // Only the back arrow gets this activity as its listener, so from this class's own wiring
        // onClick below sees only that id.
        backLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;

        }
    }
}
