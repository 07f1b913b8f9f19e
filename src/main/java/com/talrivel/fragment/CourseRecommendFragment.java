/*
 * Shows one course's detail page inside a Video96play activity: its title, play count, a free or
 * member badge, one of three action buttons, an HTML description in a WebView, and its teachers.
 * getLayoutView reads the PublicEntity argument, and initView, which needs it, fills the views;
 * addOnClick needs those views in turn. Taps lead to login or to the membership screen, or post a
 * Message whose what is -1 on the default EventBus. The host can take the WebView out and put it
 * back with killWebView and resumeWebView.
 */
package com.talrivel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivel.adapter.TeacherAdapter;
import com.talrivel.application.BaseFragment;
import com.talrivel.course96k.activity.Video96play;
import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.PublicEntity;
import com.talrivel.entity.TeacherEntity;
import com.talrivel.utils.Address;
import com.talrivel.view.NoScrollListView;
import com.talrivel.yuxinyun.LecturerDetailsActivity;
import com.talrivel.yuxinyun.LoginActivity;
import com.talrivel.yuxinyun.OpenMemberActivity;
import com.talrivel.yuxinyun.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CourseRecommendFragment extends BaseFragment {
    
    /**
     * Single shared instance handed out by getInstence; onDestroyView clears it, so the next call
     * builds a new fragment.
     */
    private static CourseRecommendFragment courseRecommendFragment;
    
    private View inflate;
    
    private Video96play courseDetailsActivity;
    
    /**
     * Static, so it holds the course of whichever instance ran initView last; onItemClick reads
     * teacher ids from it.
     */
    private static EntityCourse course;
    
    /**
     * playCurrent is bound to the price_two view but shows the play count.
     */
    private TextView courseTitle,course_price,playCurrent;
    
    private TextView purchaseText,playNow,playFree;
    
    /**
     * courseDetailFree and courseDetailVip are the free and member badges; initView shows exactly
     * one of them for isPay 0 or 1.
     */
    private ImageView open,free_view,courseDetailFree,courseDetailVip;
    
    private LinearLayout webView_layout;
    
    private WebView webView;
    
    private boolean webViewRemoved;
    
    private NoScrollListView teacher_listview;
    
    private List<TeacherEntity> teacherEntities;
    
    private RelativeLayout price_pay_layout;
    
    private int userId;
    
    /**
     * Starts true, so the first tap on the switch hides the description.
     */
    private boolean descriptionShown = true;
    
    private PublicEntity publicEntity;
    
    /**
     * Created once in initView and reused: each post sends this same object with what set to -1.
     */
    private Message message;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast means this fragment can only be attached to a Video96play; any other activity
        // throws ClassCastException here.
        courseDetailsActivity = (Video96play) activity;
    }
    
    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_course_recommend, container, false);
        // The arguments must hold a PublicEntity under "publicEntity" before the view is built.
        // getInstence makes the fragment with no arguments, so the caller supplies the Bundle, and
        // without one getArguments returns null and this line throws.
        publicEntity = (PublicEntity) getArguments().getSerializable("publicEntity");
        return inflate;
    }
    
    public static CourseRecommendFragment getInstence() {
        if (null == courseRecommendFragment) {
            courseRecommendFragment = new CourseRecommendFragment();
        }
        return courseRecommendFragment;
    }
    
    @Override
    public void initView() {
        // A fresh list on each initView, so teachers are not repeated when the view is rebuilt.
        teacherEntities = new ArrayList<TeacherEntity>();
        userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);
        courseTitle = (TextView) inflate.findViewById(R.id.courseTitle);
        price_pay_layout = (RelativeLayout) inflate.findViewById(R.id.price_pay_layout);
        course_price = (TextView) inflate.findViewById(R.id.course_price);
        purchaseText = (TextView) inflate.findViewById(R.id.purchaseText);
        free_view = (ImageView) inflate.findViewById(R.id.free_view);
        // The WebView comes from its own layout with no parent, so it can be added to
        // webView_layout below and later removed and re-added by killWebView and resumeWebView.
        webView = (WebView) LayoutInflater.from(getActivity()).inflate(R.layout.webview, null).findViewById(R.id.web_view);
        teacher_listview = (NoScrollListView) inflate.findViewById(R.id.teacher_listview);
        playCurrent = (TextView) inflate.findViewById(R.id.price_two);
        open = (ImageView) inflate.findViewById(R.id.recommend_switch);
        webView_layout = (LinearLayout) inflate.findViewById(R.id.webView_layout);
        playNow = (TextView) inflate.findViewById(R.id.now_play);
        playFree = (TextView) inflate.findViewById(R.id.free_play);
        courseDetailFree = (ImageView) inflate.findViewById(R.id.course_detail_free);
        courseDetailVip = (ImageView) inflate.findViewById(R.id.course_detail_vip);
        message = new Message();
        webView_layout.addView(webView);
        course = publicEntity.getEntity().getCourse();
        courseTitle.setText(course.getName());

        // For isPay 0 or 1, exactly one action button ends up visible: free play for a free
        // course, play now for a member, and single purchase for a non-member. Any other isPay
        // value leaves the layout as inflated.
        if (course.getIsPay() == 0) { //免费
            courseDetailFree.setVisibility(View.VISIBLE);//免费标识
            courseDetailVip.setVisibility(View.GONE);//会员标识  隐藏
            purchaseText.setVisibility(View.GONE);//单次购买  隐藏
            playNow.setVisibility(View.GONE);//立即播放隐藏
            playFree.setVisibility(View.VISIBLE);//免费播放
        } else if (course.getIsPay() == 1) { //付费
            courseDetailFree.setVisibility(View.GONE);//免费标识
            courseDetailVip.setVisibility(View.VISIBLE);//会员标识
            Log.i("lalala","publicEntity.getEntity().isMember()----------------"+publicEntity.getEntity().isIsMember());
            // The member flag from the entity, not the stored userId, chooses between playing and
            // buying.
            if (publicEntity.getEntity().isIsMember()){
                purchaseText.setVisibility(View.GONE);//单次购买
                playFree.setVisibility(View.GONE);//免费播放隐藏
                playNow.setVisibility(View.VISIBLE);//立即播放
            }else {
                playFree.setVisibility(View.GONE);//免费播放隐藏
                playNow.setVisibility(View.GONE);//立即播放隐藏
                purchaseText.setVisibility(View.VISIBLE);//单次购买
            }
        }
        // The price text is emptied, and the play count is shown in the other text view, e.g. 1500
        // plays becomes "1500".
        course_price.setText("");
        playCurrent.setText(course.getPlayNum() + "");
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Loading the link in the same view and returning true keeps every clicked link inside
        // this WebView instead of handing it to another app.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // The description page is addressed by course id: for id 42 it is Address.COURSE_CONTENT
        // followed by 42.json.
        webView.loadUrl(Address.COURSE_CONTENT + course.getId() + ".json");
        // A null teacher list, or any other exception, ends the copy silently. Teachers already
        // copied stay, and the adapter still gets the list, which may be empty.
        try {
            for (int i = 0; i < course.getTeacherList().size(); i++) {
                teacherEntities.add(course.getTeacherList().get(i));
            }
        } catch (Exception e) {
        }
        teacher_listview.setAdapter(new TeacherAdapter(getActivity(), teacherEntities));
    }
    
    /**
     * Detaches this fragment's WebView and pauses it and the process-wide timers; sets webViewRemoved so that
     * resumeWebView re-attaches it exactly once.
     */
    public void killWebView() {
        webView_layout.removeView(webView);
        webView.onPause();
        webView.pauseTimers();
        
        webViewRemoved = true;
    }
    
    public void resumeWebView() {
        // Does nothing unless killWebView ran since the last resume, so a second call cannot add
        // the view again, which would throw because it already has a parent.
        if (webViewRemoved) {
            webView_layout.addView(webView);
            webView.onResume();
            webView.resumeTimers();
            
            webViewRemoved = false;
        }
    }
    
    /** The closed screen is not held: the description WebView is destroyed, and getInstence makes a new fragment. */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        webView.destroy();
        // Clears the shared instance only if it is this one, so a newer fragment from getInstence
        // is not dropped by an older one's teardown.
        if (courseRecommendFragment == this) {
            courseRecommendFragment = null;
        }
    }
    
    @Override
    public void addOnClick() {
        // Needs the views from initView. The fragment itself is the listener for all three
        // buttons, the switch and the teacher rows, routed by view id.
        purchaseText.setOnClickListener(this);
        playNow.setOnClickListener(this);
        playFree.setOnClickListener(this);
        open.setOnClickListener(this);
        teacher_listview.setOnItemClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        // 在课程页登录后本页不会重建, 点击时重新读取登录状态
        userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);
        switch (v.getId()) {
            case R.id.purchaseText: //单次购买
                    // With no stored login it opens login; otherwise it opens the membership
                    // screen, and no course data is passed along.
                    if (userId == 0) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), OpenMemberActivity.class);
                        startActivity(intent);
                    }
                break;
            case R.id.now_play: //立即播放
                // Posts without a login check; initView shows this button only when the entity
                // marks the user as a member.
                message.what = -1;
                EventBus.getDefault().post(message);
                break;
            case R.id.free_play: //免费试听
                // Free play needs a login: with userId 0 it opens login and posts nothing.
                if (userId == 0) {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                } else {
                    message.what = -1;
                    EventBus.getDefault().post(message);
                }
                break;
            case R.id.recommend_switch:
                // Each tap flips both the description's visibility and the switch icon.
                if (descriptionShown) {
                    webView_layout.setVisibility(View.GONE);
                    open.setBackgroundResource(R.drawable.close);
                    descriptionShown = false;
                } else {
                    webView_layout.setVisibility(View.VISIBLE);
                    open.setBackgroundResource(R.drawable.open);
                    descriptionShown = true;
                }
                break;
        }
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        switch (parent.getId()) {
            case R.id.teacher_listview:
                // The row position indexes course.getTeacherList() directly, which matches the
                // adapter's rows because teacherEntities was copied from it in order.
                int teacherId = course.getTeacherList().get(position).getId();
                Intent intent = new Intent(getActivity(), LecturerDetailsActivity.class);
                intent.putExtra("teacherId", teacherId);
                startActivity(intent);
                break;
        }
    }
    
}
