/*
 * Shows a member's avatar, nickname and membership state, and lists the purchase record fetched
 * from the server. initView fills the header from intent extras. onResume reads the stored user id
 * and calls getMemberInfo on every resume, so the screen refreshes after returning from
 * OpenMemberActivity. The response callback writes the shared entity and memberRecords fields.
 * MemberInfoAdapter then reads those fields to render the list.
 */
package com.talrivel.yuxinyun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.application.BaseActivity;
import com.talrivel.entity.EntityMemberInfo;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.view.CircleImageView;

import cz.msebera.android.httpclient.Header;

/**
 * 会员信息
 */
public class MemberInfoActivity extends BaseActivity {

    @InjectView(R.id.back_layout)
    ImageView backLayout;
    @InjectView(R.id.img_member_header)
    CircleImageView imgMemberHeader;
    @InjectView(R.id.img_member_name)
    TextView imgMemberName;
    @InjectView(R.id.img_member_end_time)
    TextView imgMemberEndTime;
    //开通会员按钮
    @InjectView(R.id.open_member)
    ImageView openMember;
    //已开通会员记录的展示视图
    @InjectView(R.id.open_member_records)
    RelativeLayout openMemberRecords;
    //未开通会员时的提醒
    @InjectView(R.id.not_opened_member)
    ImageView notOpenedMember;
    @InjectView(R.id.open_record)
    ListView openRecord;
    //网络请求
    private AsyncHttpClient httpClient;
    private ProgressDialog progressDialog;
    private int userId;
    private Gson gson;
    private EntityMemberInfo.EntityBean entity;
    //是否是会员
    private boolean isMember;
    //会员购买的记录
    private EntityMemberInfo.EntityBean.MemberRecordsBean memberRecords;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set and the fields injected before super.onCreate, so the fields are
        // already bound when the base class's onCreate runs.
        setContentView(R.layout.activity_member_info);
        ButterKnife.inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        Intent intent = getIntent();
        // A missing extra defaults to false, which keeps the "open" button image and leaves the
        // end-time text unset until the server reply arrives.
        isMember = intent.getBooleanExtra("isMember", false);
        String avatar = intent.getStringExtra("avatar");
        String nickName = intent.getStringExtra("nickName");
        String memberEndTime = intent.getStringExtra("memberEndTime");
        //加载头像
        if (!TextUtils.isEmpty(avatar)) {
            // A value already beginning with "http" is treated as a full URL. Any other value,
            // such as "a.jpg", becomes Address.IMAGE_NET + "a.jpg".
            if (avatar.startsWith("http")) {
                ImageLoader.getInstance().displayImage(avatar, imgMemberHeader);
            } else {
                ImageLoader.getInstance().displayImage(Address.IMAGE_NET + avatar, imgMemberHeader);
            }
        }
        //姓名及时间
        imgMemberName.setText(nickName);
        if (isMember) {
            //如果是会员,就将按钮换成续费
            openMember.setImageResource(R.drawable.img_renew_member);
            imgMemberEndTime.setText("到期时间：" + memberEndTime);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The id comes from the private "userId" preferences file, with 0 when it has never been
        // stored. It is re-read on each resume, not cached from onCreate.
        SharedPreferences sp = getSharedPreferences("userId", MODE_PRIVATE);
        userId = sp.getInt("userId", 0);
        // The client and dialog are created once and reused across resumes. getMemberInfo depends
        // on both being non-null, so it must run after this block.
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
        }
        getMemberInfo();
    }

    @Override
    public void addOnClick() {
        //返回
        backLayout.setOnClickListener(this);
        //开通会员
        openMember.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.open_member:
                Intent openMemberIntent = new Intent(this, OpenMemberActivity.class);
                startActivity(openMemberIntent);
                break;
        }
    }
    /**
     * 获取会员信息
     */
    public void getMemberInfo() {
        // The Gson instance is created lazily here, and onSuccess relies on it being set before
        // any response arrives.
        if (gson == null) {
            gson = new Gson();
        }
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        Log.e("tag", "getMemberInfo: " + Address.GET_MEMBER_RECORD + "?" + params);
        // The dialog opens in onStart and is dismissed on both success and failure, so it cannot
        // stay open after a completed request.
        httpClient.post(Address.GET_MEMBER_RECORD, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String data) {
                Log.e("tag", "onSuccess:会员数据 " + data);
                HttpUtils.exitProgressDialog(progressDialog);
                try {
                    // An empty body is ignored, which leaves every view as it was.
                    if (!TextUtils.isEmpty(data)) {
                        EntityMemberInfo entityMemberInfo = gson.fromJson(data, EntityMemberInfo.class);
                        // A successful reply switches the screen to the member state whatever the
                        // intent extra said: the record list is shown, the reminder is hidden and
                        // the button becomes "renew".
                        if (entityMemberInfo.isSuccess()) {
                            entity = entityMemberInfo.getEntity();
                            //获取开通的记录
                            memberRecords = entity.getMemberRecords();
                            //如果开通会员，展示开通会员详细信息
                            MemberInfoAdapter infoAdapter = new MemberInfoAdapter();
                            openRecord.setAdapter(infoAdapter);
                            //开通会员按钮变化
                            openMember.setImageResource(R.drawable.img_renew_member);
                            notOpenedMember.setVisibility(View.GONE);
                            openMemberRecords.setVisibility(View.VISIBLE);
                            // Only the part before the first space is shown, so "X Y" displays as
                            // "X".
                            imgMemberEndTime.setText("到期时间："+memberRecords.getEndDate().split(" ")[0]);
                        } else {
                            openMemberRecords.setVisibility(View.GONE);
                            notOpenedMember.setVisibility(View.VISIBLE);
                            imgMemberEndTime.setText("尚未开通会员");
                        }
                    }
                } catch (Exception e) {
                    Log.e("tag", "onSuccess: " + e.toString());
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpUtils.exitProgressDialog(progressDialog);
            }
        });
    }


    /**
     * Renders at most one row, built from the single memberRecords object rather than from a
     * collection.
     */
    class MemberInfoAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The count is zero until a successful response sets memberRecords, so the list stays
            // empty before then.
            return memberRecords != null ? 1 : 0;
        }

        @Override
        public Object getItem(int position) {
            // Neither the item nor its id is used by this list, so both return fixed values.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View viewContent, ViewGroup viewGroup) {
            // Reuses the recycled row when one is given and inflates the item layout only on first
            // use.
            if (viewContent == null) {
                viewContent = View.inflate(MemberInfoActivity.this, R.layout.item_open_member_info, null);
            }

            TextView openTime = (TextView) viewContent.findViewById(R.id.open_member_time);
            TextView endTime = (TextView) viewContent.findViewById(R.id.open_member_end_time);
            TextView openPrice = (TextView) viewContent.findViewById(R.id.open_member_price);
            // Both dates are cut at the first space, just like the header end time.
            openTime.setText(memberRecords.getBeginDate().split(" ")[0]);
            endTime.setText(memberRecords.getEndDate().split(" ")[0]);
            // The price comes from the outer entity, not from the record, with " 元" appended.
            openPrice.setText(entity.getPrice()+" 元");
            return viewContent;
        }
    }
}
