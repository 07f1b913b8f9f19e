/*
 * Fetches and shows a paged list of courses whose sellType is COURSE by posting to
 * Address.COURSE_LIST and rendering the rows through CourseAdapter in a pull-to-refresh scroll
 * view. initView finds the views, registers on the default EventBus and requests page 1. Pull-down
 * reloads page 1, pull-up asks for currentPage + 1, and an EventBus Message tagged COURSE sets a
 * new subjectId and restarts at page 1. All requests go through getCourseList, whose reply handler
 * fills courseList, records the page and chooses whether pull-up remains allowed. courseList is
 * shared with the adapter and with onItemClick, which reads it by list position.
 */
package com.talrivel.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.adapter.CourseAdapter;
import com.talrivel.application.BaseFragment;
import com.talrivel.course96k.activity.Video96play;
import com.talrivel.entity.EntityCourse;
import com.talrivel.entity.PublicEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.talrivel.view.NoScrollListView;
import com.talrivel.yuxinyun.R;
import com.talrivel.yuxinyun.ScreenActivity;
import com.talrivel.yuxinyun.SearchActivity;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类介绍：优心课堂
 */
public class YXCourseFragment extends BaseFragment {
    private AsyncHttpClient httpClient;
    /**
     * Rows shown in the list. This one instance is given to CourseAdapter and read by onItemClick
     * at the tapped position, and the code only clears and appends to it, never assigning a new
     * list after initView.
     */
    private List<EntityCourse> courseList;
    private PullToRefreshScrollView refreshScrollView;
    private NoScrollListView course_listView;
    private ImageView course_search, course_screening;
    /**
     * Built on the first reply that has rows; every later reply calls setData on it instead of
     * creating a new adapter.
     */
    private CourseAdapter courseAdapter;
    /**
     * This is the last page loaded into courseList; a reply sets it. A new filter resets it to 1,
     * and pull-up asks for the page after it.
     */
    private int currentPage = 1;//默认页
    /**
     * Subject filter sent with each request; it stays 0 until a filter event sets it to that
     * event's what value.
     */
    private int subjectId = 0;
    /**
     * One dialog shared by all requests: shown in onStart and dismissed in onSuccess and onFailure
     * through HttpUtils.
     */
    private ProgressDialog progressDialog;

    /**
     * Root view saved by getLayoutView so that initView can find its children; initView needs it
     * set first.
     */
    private View inflate;
    /**
     * Empty-state layout, shown instead of the list when a successful reply has no courses.
     */
    private LinearLayout emptyLayout;
    /**
     * Tag with three roles: the sellType request value, the type extra given to ScreenActivity,
     * and the marker a filter event must carry to be handled by getScreenData.
     */
    private final static String COURSE = "COURSE";



    public static YXCourseFragment newInstance() {
        return new YXCourseFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View getLayoutView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_yxcourse, container, false);
        return inflate;
    }

    @Override
    public void initView() {
        // Registered here and unregistered in onDestroy, so getScreenData only receives events
        // between those calls.
        EventBus.getDefault().register(this);
        httpClient = new AsyncHttpClient();
        progressDialog = new ProgressDialog(getActivity());

        course_search = (ImageView) inflate.findViewById(R.id.course_search);
        course_screening = (ImageView) inflate.findViewById(R.id.course_search_screening);
        course_listView = (NoScrollListView) inflate.findViewById(R.id.course_listView);
        refreshScrollView = (PullToRefreshScrollView) inflate.findViewById(R.id.refreshScrollView);
        // Both pulls start enabled; a reply with rows limits this to pull-down once the last page
        // is reached.
        refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        emptyLayout = (LinearLayout) inflate.findViewById(R.id.myCourse_isShow);
        courseList = new ArrayList<>();
        // First load with the field defaults: page 1 and subjectId 0.
        getCourseList(currentPage, subjectId);

    }

    @Override
    public void addOnClick() {
        // Uses the views found in initView, so it must run after it; the fragment itself handles
        // clicks, item clicks and refreshes.
        course_search.setOnClickListener(this);
        course_screening.setOnClickListener(this);
        refreshScrollView.setOnRefreshListener(this);
        course_listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.course_search://搜索
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                getActivity().startActivity(intent);
                break;
            case R.id.course_search_screening://筛选
                Intent screenIntent = new Intent();
                screenIntent.setClass(getActivity(), ScreenActivity.class);
                // Passes COURSE as the type extra; getScreenData accepts only events whose obj
                // matches that same tag.
                screenIntent.putExtra("type", COURSE);
                startActivity(screenIntent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        Intent intent = new Intent();

        switch (parent.getId()) {
            case R.id.course_listView://选择课程跳转
                intent.setClass(getActivity(), Video96play.class);
                // position indexes courseList directly, which lines up with the rows because the
                // adapter was built on that same list.
                intent.putExtra("courseId", courseList.get(position).getId());
                startActivity(intent);
                break;
        }
    }

    /*
    * 获取课程列表
    * **/
    private void getCourseList(final int currentPage, int subjectId) {
        // The parameter currentPage shadows the field. The field changes only in onSuccess, after
        // that page has arrived with rows.
        RequestParams params = new RequestParams();
        params.put("page.currentPage", currentPage);
        params.put("subjectId", subjectId);
        params.put("sellType", COURSE);//设置课程售卖类型
        Log.i("lala", Address.COURSE_LIST + params + " 获取CourseList");
        // The post is asynchronous and the handler runs later, so more than one request can be in
        // flight and each applies its own page when it returns.
        httpClient.post(Address.COURSE_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                //启动进度条显示
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                //隐藏进度条
                HttpUtils.exitProgressDialog(progressDialog);
                //关闭刷新, 回复为空或不成功时也要关闭
                refreshScrollView.onRefreshComplete();
                Log.i("lala", Address.COURSE_LIST + "?...." + responseString);
                // An empty body is ignored. No view changes are made.
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        // A parse error or a null anywhere along the chain below reaches the
                        // catch, which only logs and ends the refresh.
                        PublicEntity publicEntity = JSON.parseObject(responseString, PublicEntity.class);
                        // A reply that is not a success changes nothing further: the list, the
                        // page and the pull mode are kept.
                        if (publicEntity.isSuccess()) {
                            emptyLayout.setVisibility(View.GONE);
                            course_listView.setVisibility(View.VISIBLE);
                            List<EntityCourse> courses = publicEntity.getEntity().getCourseList();
                            if (courses != null && courses.size() > 0) {
                                //请求加载更多功能
                                int courseTotalPageSize = publicEntity.getEntity().getPage().getTotalPageSize();
                                // Example: with totalPageSize 4, a reply for page 4 disables
                                // pull-up, while a reply for page 1 keeps both pulls.
                                if (currentPage >= courseTotalPageSize) {
                                    refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                } else {
                                    refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                                // Page 1 (first load, refresh or new filter) replaces the rows,
                                // and any later page is appended. Example: a reply for page 3 adds
                                // its rows below pages 1 and 2.
                                if (currentPage < 2) {
                                    courseList.clear();
                                }
                                // Stored only now, after the page returned rows, so the next
                                // onPullUpToRefresh asks for this page + 1.
                                YXCourseFragment.this.currentPage = currentPage;
                                for (int index = 0; index < courses.size(); index++) {
                                    courseList.add(courses.get(index));
                                }
                                if (courseAdapter == null) {
                                    courseAdapter = new CourseAdapter(getActivity(), courseList);
                                    course_listView.setAdapter(courseAdapter);
                                } else {
                                    courseAdapter.setData(courseList);
                                }
                                //关闭刷新
                                refreshScrollView.onRefreshComplete();
                            } else {
                                // For any page with no rows this hides the list, while courseList
                                // and currentPage keep their values.
                                course_listView.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                                //没有数据时屏蔽上拉加载
                                refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                //关闭刷新
                                refreshScrollView.onRefreshComplete();
                            }
                        }
                    } catch (Exception e) {
                        Log.i("lala", Address.COURSE_LIST + "?....异常" + e.getMessage());
                        refreshScrollView.onRefreshComplete();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.i("lala", Address.COURSE_LIST + "?获取失败....");
                // A network or HTTP failure keeps the list, the page and the pull mode unchanged.
                HttpUtils.exitProgressDialog(progressDialog);
                refreshScrollView.onRefreshComplete();
            }

        });


    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        super.onPullDownToRefresh(refreshView);
        // The shown rows stay until page 1 arrives and replaces them, so a row tapped meanwhile
        // still opens its course, and a failed refresh leaves the list as it was.
        getCourseList(1, subjectId);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        super.onPullUpToRefresh(refreshView);
        // The page moves forward when the reply arrives, so a failed request is asked again on the
        // next pull. This call only runs while pull-up is enabled.
        getCourseList(currentPage + 1, subjectId);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getScreenData(Message msg) {
        // An event with what equal to -1, or whose obj names another list, is ignored; any other
        // what becomes the subject filter.
        if (msg.what != -1 && msg.obj.toString().equals(COURSE)) {
            subjectId = msg.what;
            // Reset so that the request is for page 1, which clears the old rows once the reply
            // arrives.
            currentPage = 1;
            getCourseList(currentPage, subjectId);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
    }
}
