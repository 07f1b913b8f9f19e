/*
 * Shows the signed-in user's profile summary and sends taps on its rows to other screens. On every
 * resume the user id is read from the "userId" preferences file. A value of 0 means signed out,
 * and the labels are reset locally. Any other id triggers a POST to Address.USER_HOME, whose JSON
 * reply fills in the name, avatar, membership badge, totals and balance. getLayoutView must run
 * before onResume because it creates the preferences, dialog and HTTP client, and initView must
 * also run first because onResume writes into the views it finds. The parsed reply stays in
 * personalInfo and avatar so the member-info tap can pass those values on.
 */
package com.talrivel.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.talrivel.application.BaseFragment;
import com.talrivel.entity.EntityPersonalCenter;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.view.CircleImageView;
import com.talrivel.yuxinyun.Activity_Industry_information;
import com.talrivel.yuxinyun.CelebrityLecturerActivity;
import com.talrivel.yuxinyun.DownloadsActivity;
import com.talrivel.yuxinyun.LoginActivity;
import com.talrivel.yuxinyun.MemberInfoActivity;
import com.talrivel.yuxinyun.MyCollectionActivity;
import com.talrivel.yuxinyun.MyTeamActivity;
import com.talrivel.yuxinyun.MyWalletActivity;
import com.talrivel.yuxinyun.OpinionFeedbackActivity;
import com.talrivel.yuxinyun.PersonalInformationActivity;
import com.talrivel.yuxinyun.PersonalResume;
import com.talrivel.yuxinyun.PlayHistoryActivity;
import com.talrivel.yuxinyun.R;
import com.talrivel.yuxinyun.SystemAcmActivity;
import com.talrivel.yuxinyun.SystemSettingActivity;

import java.math.BigDecimal;

import cz.msebera.android.httpclient.Header;

/**
 * 我的
 */

public class MineFragment extends BaseFragment {
    private LinearLayout myTeam, myWallet, myCollection,perInfo;//我的团队、我的钱包、我的点赞,个人信息
    private ImageView imgMineAssociator;//会员等级
    private RelativeLayout messageNum,meTitleLayout,myMessage;//消息数量布局,标题布局
    private TextView textMessageNum,meTitle_tv;//消息数量,标题
    private SharedPreferences preferences;
    /**
     * Cached id that each onResume refreshes; 0 is the signed-out value that every onClick branch
     * checks before opening a screen.
     */
    private int userId;
    private TextView nickName,myTeamNum,myWalletNum,myCollectionNum;//昵称,我的团队,我的钱包,点赞
    private CircleImageView mineHeader;//头像
    private FragmentTransaction transaction;
    private FragmentManager fragmentManager;
    private ProgressDialog progressDialog;
    private AsyncHttpClient httpClient;
    private Gson gson;
    private LinearLayout myDownload,myPlayInfo,
            myInformation,myCourseTeacher,
            learningStatistics,opinionFeedBack,myMemberInfo,mySettingInfo;//我的下载，播放记录，资讯点赞，名师讲堂，学习统计,意见反馈,会员信息,系统设置
    private TextView memberEndTime,learningTime,loginTime;//到期时间,累计学习时间,累计登陆时间
    /**
     * Holds the last USER_HOME reply that parsed, and is null until one does; only the member-info
     * click reads it afterwards.
     */
    private EntityPersonalCenter personalInfo;
    /**
     * Holds the avatar string exactly as the server sent it, which may be a relative path; it goes
     * to the member screen without the IMAGE_NET prefix.
     */
    private   String avatar;//头像地址
    private Fragment playHistoryFragment;//播放记录

    /**
     * Root view returned by getLayoutView; initView finds every child view through it, so it must
     * be set first.
     */
    private View inflate;

    /**
     * Builds a new fragment with an empty argument bundle each time; it does not touch the static
     * instance that getInstance caches.
     */
    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the view is not added to container here; whoever receives the
        // returned view attaches it.
        inflate = inflater.inflate(R.layout.fragment_mine_layout, container, false);
        // Both the file and the key read in onResume are named "userId"; the code that stores the
        // login id must write to that same file and key.
        preferences = getActivity().getSharedPreferences("userId", Context.MODE_PRIVATE);
        progressDialog = new ProgressDialog(getActivity());
        httpClient = new AsyncHttpClient();
        return inflate;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reading again on every resume means a login or logout on another screen shows up on
        // return; the default 0 covers a missing entry.
        userId = preferences.getInt("userId", 0);
        Log.e("tag", "onResume: userId="+userId);
        if (userId != 0) {
            get_data();
        } else {
            // Signed out: every figure and the badge are cleared, and the default head image is
            // restored, because an earlier signed-in session may have filled these views.
            nickName.setText("未登录");
            memberEndTime.setText("未开通会员");
            learningTime.setText("累计学习时间：");
            loginTime.setText("累计登陆时间：");
            myTeamNum.setText("");
            myWalletNum.setText("");
            myCollectionNum.setText("");
            imgMineAssociator.setVisibility(View.GONE);
            mineHeader.setImageResource(R.drawable.head_bg);
        }

    }

    /**
     * Posts userId to USER_HOME and fills the views from the reply; the progress dialog opens in
     * onStart and closes in both onFailure and onSuccess. The Gson instance is created on first
     * use and reused after that.
     */
    private void get_data() {
        if (gson == null)
            gson = new Gson();

        RequestParams params = new RequestParams();
        params.put("userId", userId);
        Log.i("lala", Address.USER_HOME + "?" + params.toString());
        httpClient.post(Address.USER_HOME, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // On failure only the dialog is closed; the views keep whatever they showed
                // before.
                HttpUtils.exitProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                HttpUtils.exitProgressDialog(progressDialog);
                // An empty body is ignored. Any exception from parsing or from filling the views
                // is caught and dropped, so views set before the throw keep their new values.
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        personalInfo = gson.fromJson(responseString, EntityPersonalCenter.class);
                        // personalInfo is replaced even when isSuccess is false. The member-info
                        // click reads it later, when it has an entity.
                        if (personalInfo.isSuccess()) {
                            EntityPersonalCenter.EntityBean bean = personalInfo.getEntity();
                            avatar = bean.getAvatar();
                            if (!TextUtils.isEmpty(avatar)) {
                                // A value starting with "http" is loaded as it is; any other value
                                // is treated as a path under Address.IMAGE_NET, so "a/b.png" loads
                                // IMAGE_NET + "a/b.png". An empty avatar leaves the previous image
                                // in place.
                                if (avatar.startsWith("http"))
                                    ImageLoader.getInstance().displayImage(avatar, mineHeader);
                                else
                                    ImageLoader.getInstance().displayImage(Address.IMAGE_NET + avatar, mineHeader);
                            }
                            nickName.setText(bean.getNickName());
                            String endTime = bean.getEndTime();
                            // isMemberYear takes priority over isMemberTry. A year member always
                            // gets the associator image, a trial member who is not a year member
                            // gets the trial image, and any other member also gets the associator
                            // image.
                            if (bean.isIsMember()) {
                                imgMineAssociator.setVisibility(View.VISIBLE);
                                if(bean.isMemberYear()){
                                    imgMineAssociator.setImageResource(R.drawable.img_mine_associator);
                                }else {
                                    if (bean.isMemberTry()) {
                                        imgMineAssociator.setImageResource(R.drawable.img_mine_trial_member);
                                    } else {
                                        imgMineAssociator.setImageResource(R.drawable.img_mine_associator);
                                    }
                                }
                                memberEndTime.setText(endTime + " 到期");
                            } else {
                                imgMineAssociator.setVisibility(View.GONE);
                                memberEndTime.setText("未开通会员");
                            }
                            // Learn time and login count are printed as the server sends them,
                            // with the units hours and days added.
                            learningTime.setText("累计学习时间：" + bean.getLearnTime() + "小时");
                            loginTime.setText("累计登陆时间：" + bean.getLoginCounts() + "天");
                            myTeamNum.setText(bean.getTotalTeamNum() + "人");
                            // The balance is truncated, not rounded, to two decimals, so 12.349
                            // shows as ¥12.34 and 5 shows as ¥5.00.
                            myWalletNum.setText("¥" + bean.getTotalBalance().setScale(2, BigDecimal.ROUND_DOWN).toString());
                            // Adding "" turns the count into a string; passing an int to setText
                            // would be read as a string resource id instead.
                            myCollectionNum.setText(bean.getFavouNum() + "");
                        }
                    } catch (Exception e) {
                    }
                }
            }

        });

    }

    @Override
    public void initView() {
        // Reads every view from inflate, so it must run after getLayoutView, and it must run
        // before onResume, which writes into these fields.
        mineHeader= (CircleImageView) inflate.findViewById(R.id.img_mine_header);
        nickName = (TextView) inflate.findViewById(R.id.text_mine_name);
        memberEndTime = (TextView) inflate.findViewById(R.id.text_mine_associator_time);
        imgMineAssociator = (ImageView) inflate.findViewById(R.id.img_mine_associator);
        learningTime = (TextView) inflate.findViewById(R.id.text_mine_learn_time);
        loginTime = (TextView) inflate.findViewById(R.id.text_mine_login_time);
        textMessageNum = (TextView) inflate.findViewById(R.id.text_mess_num);
        myTeam = (LinearLayout) inflate.findViewById(R.id.my_team);
        myTeamNum = (TextView) inflate.findViewById(R.id.text_my_team_num);
        myWallet = (LinearLayout) inflate.findViewById(R.id.my_wallet);
        myWalletNum = (TextView) inflate.findViewById(R.id.text_my_wallet_num);
        myCollection = (LinearLayout) inflate.findViewById(R.id.my_collection);
        myCollectionNum = (TextView) inflate.findViewById(R.id.text_my_collection_num);
        perInfo = (LinearLayout) inflate.findViewById(R.id.my_per_info);
        myDownload= (LinearLayout) inflate.findViewById(R.id.my_download_info);
        myMessage= (RelativeLayout) inflate.findViewById(R.id.my_message_info);
        myPlayInfo = (LinearLayout) inflate.findViewById(R.id.my_play_info);
        myInformation = (LinearLayout) inflate.findViewById(R.id.my_information_info);
        myCourseTeacher = (LinearLayout) inflate.findViewById(R.id.my_teacher_info);
        learningStatistics = (LinearLayout) inflate.findViewById(R.id.my_learning_info);
        opinionFeedBack= (LinearLayout) inflate.findViewById(R.id.my_opinion_info);
        myMemberInfo= (LinearLayout) inflate.findViewById(R.id.my_member_info);
        mySettingInfo= (LinearLayout) inflate.findViewById(R.id.my_setting_info);
        messageNum= (RelativeLayout) inflate.findViewById(R.id.message_layout);
        meTitleLayout = (RelativeLayout) inflate.findViewById(R.id.me_center_layout);
        meTitle_tv = (TextView) inflate.findViewById(R.id.me_title_tv);
        // The FragmentManager is stored here, but nothing else in this class uses it.
        fragmentManager=getFragmentManager();

    }

    @Override
    public void addOnClick() {
        // Sends all fifteen views to this fragment's onClick. The info row and the header share
        // one case, and so do the member end-time text and the member row.
        myTeam.setOnClickListener(this);
        myWallet.setOnClickListener(this);
        myCollection.setOnClickListener(this);
        perInfo.setOnClickListener(this);
        myDownload.setOnClickListener(this);
        myMessage.setOnClickListener(this);
        myPlayInfo.setOnClickListener(this);
        myInformation.setOnClickListener(this);
        myCourseTeacher.setOnClickListener(this);
        learningStatistics.setOnClickListener(this);
        opinionFeedBack.setOnClickListener(this);
        myMemberInfo.setOnClickListener(this);
        mySettingInfo.setOnClickListener(this);
        mineHeader.setOnClickListener(this);
        memberEndTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case tests the userId cached by the last onResume, not a fresh read of preferences;
        // 0 opens LoginActivity instead of the target screen.
        switch (v.getId()) {
            case R.id.my_team:
                if (userId==0){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), MyTeamActivity.class));
                }
                break;
            case R.id.my_wallet:
                if (userId==0){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), MyWalletActivity.class));
                }

                break;
            case R.id.my_collection:
                if (userId==0){
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }else {
                    startActivity(new Intent(getActivity(), MyCollectionActivity.class));
                }

                break;
            case R.id.my_per_info:
            // Tapping the avatar does the same thing as tapping the personal-info row.
            case R.id.img_mine_header:
                //个人信息
                if (userId == 0)
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                else {
                    startActivity(new Intent(getActivity(), PersonalInformationActivity.class));
                }
                break;
            case R.id.my_download_info:
                //我的下载
                if (userId == 0)
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                else
                    startActivity(new Intent(getActivity(), DownloadsActivity.class));
                break;
            case R.id.my_message_info:
                //消息
                if (userId == 0)
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                else
                    startActivity(new Intent(getActivity(), SystemAcmActivity.class));
                break;
            case R.id.my_play_info:
                //播放记录
                if (userId == 0)
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                else {
                    startActivity(new Intent(getActivity(), PlayHistoryActivity.class));
                }
                break;
            case R.id.my_information_info:
                //我的资讯
                if (userId == 0)
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                else
                startActivity(new Intent(getActivity(), Activity_Industry_information.class));
                break;
            case R.id.my_teacher_info:
                //名师讲堂
                if (userId == 0)
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                else
                    startActivity(new Intent(getActivity(), CelebrityLecturerActivity.class));
                break;
            case R.id.my_learning_info:
                //学习统计
                if (userId == 0)
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                else
                    startActivity(new Intent(getActivity(), PersonalResume.class));
                break;
            case R.id.my_opinion_info:
                //意见反馈
                if (userId == 0)
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                else
                    startActivity(new Intent(getActivity(), OpinionFeedbackActivity.class));
                break;
            // The end-time label under the name opens the same member screen as the member-info
            // row.
            case R.id.text_mine_associator_time:
            case R.id.my_member_info:
                //会员信息
                Intent intentMember=new Intent();
                if (userId==0){
                    intentMember.setClass(getActivity(), LoginActivity.class);
                    startActivity(intentMember);
                }else {
                    intentMember.setClass(getActivity(),MemberInfoActivity.class);
                    // The profile extras come from the last USER_HOME reply; before it has
                    // arrived, or when it failed, the screen opens without them and loads the
                    // member record itself.
                    if (personalInfo != null && personalInfo.getEntity() != null) {
                        // isMember, nickName and memberEndTime are read from personalInfo, while
                        // avatar comes from the field; both are set in the same successful reply,
                        // so they stay consistent.
                        intentMember.putExtra("isMember",personalInfo.getEntity().isIsMember());
                        intentMember.putExtra("avatar",avatar);
                        intentMember.putExtra("nickName",personalInfo.getEntity().getNickName());
                        intentMember.putExtra("memberEndTime",personalInfo.getEntity().getEndTime());
                    }
                    startActivity(intentMember);
                }
                break;
            case R.id.my_setting_info:
                //设置
                if (userId == 0)
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                else
                    startActivity(new Intent(getActivity(), SystemSettingActivity.class));
                break;
        }
    }

    /**
     * Instance cached for getInstance, created on its first call and kept in a static field after
     * that.
     */
    private static MineFragment fragment;

    /**
     * Returns the same fragment on every call after the first, without an argument bundle, which
     * differs from newInstance.
     */
    public static MineFragment getInstance() {
        if (fragment == null) {
            fragment = new MineFragment();
        }
        return fragment;
    }
}
