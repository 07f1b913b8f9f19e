/*
 * Shows one course's detail page inside a Video96play activity: its title, current and
 * struck-through original price, a free or purchase marker, an HTML description in a WebView, and
 * its teachers. getLayoutView inflates the layout and reads the PublicEntity argument, and
 * initView, which needs both, fills the views from it. addOnClick in turn needs the views initView
 * found. The purchase text leads to login or to order confirmation, and a teacher row opens that
 * teacher's details. The host can take the WebView out and put it back with killWebView and
 * resumeWebView.
 */
package com.talrivel.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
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
import com.talrivel.yuxinyun.ConfirmOrderActivity;
import com.talrivel.yuxinyun.LecturerDetailsActivity;
import com.talrivel.yuxinyun.LoginActivity;
import com.talrivel.yuxinyun.R;

import java.util.ArrayList;
import java.util.List;

public class CourseRecommendCCFragment extends BaseFragment {
    
    /**
     * Single shared instance handed out by getInstence; onDestroyView clears it, so the next call
     * builds a new fragment.
     */
    private static CourseRecommendCCFragment courseRecommendFragment;
    
    private View inflate;
    
    private Video96play courseDetailsActivity;
    
    /**
     * Static, so it holds the course of whichever instance ran initView last; onItemClick reads
     * teacher ids from it.
     */
    private static EntityCourse course;
    
    private TextView courseTitle,course_price,priceTwo;
    
    private TextView purchaseText;
    
    private ImageView open,free_view;
    
    private LinearLayout webView_layout;
    
    private WebView webView;
    
    /**
     * Guards resumeWebView so the WebView is added back to webView_layout only while it is out of
     * it.
     */
    private boolean webViewRemoved;
    
    private NoScrollListView teacher_listview;
    
    private List<TeacherEntity> teacherEntities;
    
    private RelativeLayout price_pay_layout;
    
    /**
     * Stored login id, 0 when none is saved.
     */
    private int userId;
    
    /**
     * Starts true, so the first tap on the switch hides the description.
     */
    private boolean descriptionShown = true;
    
    private PublicEntity publicEntity;
    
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
        // getInstence makes the fragment with no arguments, so the caller has to supply the
        // Bundle, and without one getArguments returns null and this line throws.
        publicEntity = (PublicEntity) getArguments().getSerializable("publicEntity");
        return inflate;
    }
    
    public static CourseRecommendCCFragment getInstence() {
        if (null == courseRecommendFragment) {
            courseRecommendFragment = new CourseRecommendCCFragment();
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
        priceTwo = (TextView) inflate.findViewById(R.id.price_two);
        priceTwo.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); // 中划线
        open = (ImageView) inflate.findViewById(R.id.recommend_switch);
        webView_layout = (LinearLayout) inflate.findViewById(R.id.webView_layout);
        webView_layout.addView(webView);
        // Everything below reads this course; a PublicEntity without an entity or course throws
        // here.
        course = publicEntity.getEntity().getCourse();
        courseTitle.setText(course.getName());
        // Only isPay 0 and 1 change the views; any other value leaves the layout as inflated. A
        // free course hides the purchase text and shows the free mark.
        if (course.getIsPay() == 0) { // 免费
            purchaseText.setVisibility(View.GONE);
            free_view.setVisibility(View.VISIBLE);
        } else if (course.getIsPay() == 1) { // 付费
            // For a paid course with isIsok true, the purchase text becomes the watch label on the
            // look background. onClick compares the text against that same string to tell this
            // state apart; otherwise the text keeps the layout's wording.
            if (publicEntity.getEntity().isIsok()) {
                purchaseText.setVisibility(View.VISIBLE);
                purchaseText.setBackgroundResource(R.drawable.look);
                purchaseText.setText(getResources().getString(R.string.liji_look));
            } else {
                purchaseText.setVisibility(View.VISIBLE);
            }
        }
        // Both prices are shown as the plain string form of the numbers, with no formatting added.
        course_price.setText(course.getCurrentprice() + "");
        priceTwo.setText(course.getSourceprice() + "");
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
     * resumeWebView re-attaches it exactly once. Throws if initView has not run, since both
     * fields are still null.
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
        // Needs the views from initView. The fragment itself is the listener, and onClick and
        // onItemClick route by view id.
        purchaseText.setOnClickListener(this);
        open.setOnClickListener(this);
        teacher_listview.setOnItemClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.purchaseText:
                // The visible text tells the states apart. If it is the watch label, set in
                // initView for a paid course with isIsok true, the tap does nothing here.
                String purchase = purchaseText.getText().toString();
                if (!getResources().getString(R.string.liji_look).equals(purchase)) {
                    // A userId of 0 is the default when none is stored, taken to mean no one is
                    // logged in. It is read at the tap, since signing in from here keeps this view.
                    userId = getActivity().getSharedPreferences("userId", getActivity().MODE_PRIVATE).getInt("userId", 0);
                    if (userId == 0) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        // Passes the whole PublicEntity on to the order screen.
                        Intent intent = new Intent(getActivity(), ConfirmOrderActivity.class);
                        intent.putExtra("publicEntity", publicEntity);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.recommend_switch:
                // The description starts shown; each tap flips both the visibility
                // and the icon.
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
