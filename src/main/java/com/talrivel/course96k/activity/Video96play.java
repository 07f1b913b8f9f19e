package com.talrivel.course96k.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.application.BaseActivity;
import com.talrivel.application.DemoApplication;
import com.talrivel.entity.PublicEntity;
import com.talrivel.fragment.CourseRecommendFragment;
import com.talrivel.utils.Address;
import com.talrivel.utils.ConstantUtils;
import com.talrivel.utils.HttpUtils;
import com.talrivel.yuxinyun.R;

import cz.msebera.android.httpclient.Header;

/**
 * 课程详情: 上面是视频区 (先显示课程封面), 下面是课程介绍 (CourseRecommendFragment)
 */
public class Video96play extends BaseActivity {
    /** 视频区的返回按钮, 全屏播放时由播放器隐藏 */
    public static View courseVideoBack;
    private int courseId;
    private TextView titleText;
    private ImageView courseImage;
    private PublicEntity publicEntity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        courseId = getIntent().getIntExtra("courseId", 0);
        setContentView(R.layout.activity_video96play);
        super.onCreate(savedInstanceState);
        getCourseDetails();
    }

    @Override
    public void initView() {
        courseVideoBack = findViewById(R.id.course_video_back);
        titleText = (TextView) findViewById(R.id.video_title);
        courseImage = (ImageView) findViewById(R.id.video_image);
    }

    @Override
    public void addOnClick() {
        courseVideoBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.course_video_back) {
            finish();
        }
    }

    /** 获取课程详情, 成功后显示课程介绍 */
    private void getCourseDetails() {
        RequestParams params = new RequestParams();
        params.put("courseId", courseId);
        params.put("userId", getSharedPreferences("userId", MODE_PRIVATE).getInt("userId", 0));
        DemoApplication.getHttpClient().post(Address.COURSE_DETAILS, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (TextUtils.isEmpty(responseString) || isFinishing()) {
                    return;
                }
                publicEntity = JSON.parseObject(responseString, PublicEntity.class);
                if (!publicEntity.isSuccess()) {
                    ConstantUtils.showMsg(Video96play.this, publicEntity.getMessage());
                    return;
                }
                titleText.setText(publicEntity.getEntity().getCourse().getName());
                ImageLoader.getInstance().displayImage(Address.IMAGE_NET + publicEntity.getEntity().getCourse().getMobileLogo(),
                        courseImage, HttpUtils.getDisPlay());
                CourseRecommendFragment fragment = new CourseRecommendFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("publicEntity", publicEntity);
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction().add(R.id.video_fragmentLayout, fragment).commit();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ConstantUtils.showMsg(Video96play.this, "网络异常，请检查");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (courseVideoBack != null && courseVideoBack.getContext() == this) {
            courseVideoBack = null;
        }
    }
}
