/*
 * Lets the user narrow a course search through three tiers of tags: grade, subject and chapter. On
 * creation it requests the filter tree, appends the returned entities to gradeList and builds the
 * grade tags. Picking a specific grade fills and shows the subject tier, and picking a specific
 * subject fills and shows the chapter tier. The listeners share the highlighted tag views, the
 * selected positions and subjectId, which holds the id of the deepest level picked, or 0 when the
 * grade is "全部". Confirming posts that id with the "type" extra over EventBus and closes the
 * screen.
 */
package com.talrivel.yuxinyun;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talrivel.entity.ScreenEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.HttpUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 课程搜索筛选
 *
 */
public class ScreenActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView imgCancel, imgOk;
    private LinearLayout subjectLayout, chapterLayout;
    private TagFlowLayout gradeFlowLayout, subjectFlowLayout, chapterFlowLayout;
    private ImageView titleBack;
    private int tempcount;
    //年级标签临时存储对象
    private TextView gradeTempTv;
    /**
     * Subject tag currently highlighted; the subject listener resets its look before highlighting
     * the next tapped tag.
     */
    private TextView subjectTempTv;
    private TextView chapterTempTv;
    /**
     * Becomes true after a grade tag is highlighted; the grade listener resets the previous tag on
     * a non-"全部" tap only while this is true.
     */
    private boolean firstClick;
    private boolean subfirstClick;
    private boolean chapfirstClick;
    /**
     * Read from the launching intent's "type" extra and sent back unchanged as the object of the
     * EventBus message.
     */
    private String type;
    private String gradeName;
    private String subjectName;
    private String chapterName;
    /**
     * Index of the selected grade tag, where 0 is "全部" and index i maps to gradeList entry i-1;
     * compared with the tapped index to detect a repeat tap.
     */
    private int gradePosition;
    private int subjectPosition;
    private int chapterPosition;
    /**
     * Value sent on confirm: id of the grade, subject or chapter entity picked at the deepest
     * level, or 0 when the grade is "全部".
     */
    private int subjectId;
    private AsyncHttpClient httpClient;
    private ProgressDialog progressDialog;
    /**
     * Sent as the scaleType parameter of the filter request.
     */
    private String COURSESCREEN = "COURSESCREEN";
    private List<ScreenEntity.EntityBean> entityBeans;
    /**
     * Filled by the request callback, which appends to it rather than replacing it.
     */
    List<ScreenEntity.EntityBean> gradeList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen);
        initView();
        // initView must run first because it creates the HTTP client and progress dialog that the
        // request uses.
        initData();
    }

    private void initData() {
        //获取筛选数据
        getScreenData();
    }

    /**
     * 初始化年级
     *
     * @param gradeList
     */
    private void initGradeData(final List<ScreenEntity.EntityBean> gradeList) {
        //将年级添加到数组
        List<String> gradeNameList = new ArrayList<>();
        gradeNameList.clear();
        // The leading "全部" tag shifts every other tag by one, so tag i corresponds to gradeList
        // entry i-1.
        gradeNameList.add("全部");
//        根据接口解析gradeName objec对象
        for (int i = 0; i < gradeList.size(); i++) {
            ScreenEntity.EntityBean entityBeanGrade = gradeList.get(i);
            // Each entity's subject name is shown as the grade label.
            String gradeName = entityBeanGrade.getSubjectName();
            gradeNameList.add(gradeName);
        }
        // gradleAdapter.setSelected resets grade, subject and chapter state and preselects only
        // the "全部" tag.
        gradeAdapter = new gradleAdapter(gradeNameList);
        gradeFlowLayout.setAdapter(gradeAdapter);
//        根据点击年级而刷新的数据
        gradeFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //条件不满足 -- 点击的不是自己
                if (gradePosition != position) {
                    //点击全部
                    if (gradeNameList.get(position).equals("全部")) {
                        //点击之前的标签
                        gradeTempTv.setBackgroundResource(R.drawable.item_screen_bg_null);
                        // Restores the unselected background and the grey text colour 0xFF5F5E5E
                        // on the previously highlighted tag.
                        gradeTempTv.setTextColor(0xFF5F5E5E);
                        //全部
                        gradeTempTv = (TextView) view;
                        gradeTempTv.setBackgroundResource(R.drawable.item_screen_bg);
                        gradeTempTv.setTextColor(Color.WHITE);
                        //第一次点击
                        firstClick = true;
                        //隐藏下面所有标签
                        subjectLayout.setVisibility(View.GONE);
                        chapterLayout.setVisibility(View.GONE);
                        //设置年级名字和id
                        gradeName = gradeNameList.get(position);
                        // Clearing the lower names and zeroing subjectId makes confirm send 0 when
                        // the grade is "全部".
                        subjectName = "";
                        chapterName = "";
                        gradePosition = 0;
                        subjectId = 0;
                        Log.i("lalala", "筛选-------------年级----------再次点击全部gradePosition" + gradePosition + "------position" + position);
                    } else {        //点击其它标签
                        //第一次点击，点击之前的标签
                        if (firstClick) {
                            gradeTempTv.setBackgroundResource(R.drawable.item_screen_bg_null);
                            gradeTempTv.setTextColor(0xFF5F5E5E);
                            firstClick = false;
                        }
                        //点击之前的标签
                        gradeTempTv = (TextView) view;
                        gradeTempTv.setBackgroundResource(R.drawable.item_screen_bg);
                        gradeTempTv.setTextColor(Color.WHITE);
                        //第一次点击
                        firstClick = true;
                        gradePosition = position;
                        subjectLayout.setVisibility(View.VISIBLE);
                        //获取当前对象值
                        ScreenEntity.EntityBean entityBeanGrade = gradeList.get(position - 1);
                        subjectId = entityBeanGrade.getSubjectId();
                        initSubjectData(entityBeanGrade);//初始化subjectFlowLayout数据
                        Log.i("lalala", "筛选-------------年级----------点击其他年级标签时gradePosition" + gradePosition + "------position" + position);
                    }
                    // Runs after either branch, so gradeName matches the tapped label.
                    gradeName = gradeNameList.get(position);
                } else {
                    // A repeat tap on the selected tag only re-highlights it and keeps every
                    // stored value.
                    gradeTempTv = (TextView) view;
                    gradeTempTv.setBackgroundResource(R.drawable.item_screen_bg);
                    gradeTempTv.setTextColor(Color.WHITE);
                    Log.i("lalala", "筛选-------------年级----------点击重复gradePosition" + gradePosition + "------position" + position);
                }
                return true;
            }
        });

    }

    private gradleAdapter gradeAdapter;

    /**
     * 内部class
     */
    class gradleAdapter extends TagAdapter<String> {
        public gradleAdapter(List<String> datas) {
            super(datas);
        }

        @Override
        public View getView(FlowLayout parent, int position, String s) {
            // Each tag is inflated from item_screen_tv without attaching it to the parent; the
            // flow layout adds the returned view itself.
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            TextView gradeTextView = (TextView) inflater.inflate(R.layout.item_screen_tv, gradeFlowLayout, false);
            gradeTextView.setText(s);
            return gradeTextView;
        }

        /**
         * Besides deciding preselection, each call hides the lower tiers and resets the names,
         * gradePosition and subjectId to the "全部" state; it returns true only for the "全部" label.
         */
        @Override
        public boolean setSelected(int position, String s) {
            //数据刷新，第一次进入及点击后都会刷新该方法，默认全部
            //隐藏下面
            subjectLayout.setVisibility(View.GONE);
            chapterLayout.setVisibility(View.GONE);
            gradeName = "全部";
            subjectName = "";
            chapterName = "";
            gradePosition = 0;
            subjectId = 0;
            Log.i("lalala", "筛选-------------年级----------默认全部gradePosition" + gradePosition + "------position" + position);
            return s.equals("全部");
        }

        @Override
        public void setSelectedList(int... pos) {
            super.setSelectedList(pos);
        }
    }


    /**
     * 初始化科目
     *
     * @param entityBeanGrade
     */
    private void initSubjectData(final ScreenEntity.EntityBean entityBeanGrade) {
        //将科目添加到数组
        List<String> subjectNameList = new ArrayList<>();
        subjectNameList.clear();
        // As with grades, subject tag i maps to childSubjectList entry i-1; a grade with no
        // children produces only the "全部" tag.
        subjectNameList.add("全部");
//        根据接口解析subjectName objec对象
        List<ScreenEntity.EntityBean.ChildSubjectListBeanX> childSubjectList = entityBeanGrade.getChildSubjectList();
        for (int i = 0; i < childSubjectList.size(); i++) {
            String subjectName = childSubjectList.get(i).getSubjectName();
            subjectNameList.add(subjectName);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        // Replacing the adapter rebuilds the subject tags for the grade just picked.
        subjectFlowLayout.setAdapter(new TagAdapter<String>(subjectNameList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView subjectTextView = (TextView) inflater.inflate(R.layout.item_screen_tv, subjectFlowLayout, false);
                subjectTextView.setText(s);
                return subjectTextView;
            }
                // Resets the subject tier to "全部" and makes subjectId fall back to the chosen
                // grade's id, so confirming without a subject filters by grade.
                @Override
                public boolean setSelected(int position, String s) {
                    //数据刷新，第一次进入及点击后都会刷新该方法，默认全部
                    //隐藏下面
                    chapterLayout.setVisibility(View.GONE);
                    subjectName = "全部";
                    chapterName = "";
                    subjectPosition = 0;
                    subjectId = entityBeanGrade.getSubjectId();
                    Log.i("lalala", "筛选-------------科目----------默认选中全部subjectPosition" + subjectPosition + "------position" + position);
                    return s.equals("全部");
                }

        });
        subjectFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //条件不满足 -- 点击的不是自己
                if (subjectPosition != position) {
                    //点击全部
                    if (subjectNameList.get(position).equals("全部")) {
                        //点击之前的标签
                        subjectTempTv.setBackgroundResource(R.drawable.item_screen_bg_null);
                        subjectTempTv.setTextColor(0xFF5F5E5E);
                        //全部
                        subjectTempTv = (TextView) view;
                        subjectTempTv.setBackgroundResource(R.drawable.item_screen_bg);
                        subjectTempTv.setTextColor(Color.WHITE);
                        //第一次点击
                        subfirstClick = true;
                        //隐藏下面所有标签
                        chapterLayout.setVisibility(View.GONE);
                        subjectName = subjectNameList.get(position);
                        chapterName = "";
                        subjectPosition = 0;
                        //设置科目ID 默认年级
                        subjectId = entityBeanGrade.getSubjectId();
                        Log.i("lalala", "筛选-------------科目----------再次点击全部subjectPosition" + subjectPosition + "------position" + position);
                    } else {        //点击其它标签
                        //第一次点击，点击之前的标签
                        if (subfirstClick) {
                            subjectTempTv.setBackgroundResource(R.drawable.item_screen_bg_null);
                            subjectTempTv.setTextColor(0xFF5F5E5E);
                            subfirstClick = false;
                        }
                        //点击之前的标签
                        subjectTempTv = (TextView) view;
                        subjectTempTv.setBackgroundResource(R.drawable.item_screen_bg);
                        subjectTempTv.setTextColor(Color.WHITE);
                        //第一次点击
                        subfirstClick = true;
                        // Stores the tag index; for example, index 3 selects childSubjectList
                        // entry 2, whose id becomes subjectId.
                        subjectPosition = position;
                        chapterLayout.setVisibility(View.VISIBLE);
                        //获取当前科目对象值
                        ScreenEntity.EntityBean.ChildSubjectListBeanX childChapterBean = childSubjectList.get(position - 1);
                        //设置当前科目对象ID
                        subjectId = childChapterBean.getSubjectId();
                        //初始化章节
                        initChapterData(childChapterBean);
                        Log.i("lalala", "筛选-------------科目----------点击其他科目标签时subjectPosition" + subjectPosition + "------position" + position);
                    }
                    // Runs after either branch, so subjectName matches the tapped label.
                    subjectName = subjectNameList.get(position);
                } else {
                    // A repeat tap only re-highlights the tag; positions, names and subjectId stay
                    // as they were.
                    subjectTempTv = (TextView) view;
                    subjectTempTv.setBackgroundResource(R.drawable.item_screen_bg);
                    subjectTempTv.setTextColor(Color.WHITE);
                    Log.i("lalala", "筛选-------------科目----------点击重复subjectPosition" + subjectPosition + "------position" + position);

                }
                return true;
            }
        });

    }

    /**
     * 初始化章节
     *
     * @param childChapterBean
     */
    private void initChapterData(final ScreenEntity.EntityBean.ChildSubjectListBeanX childChapterBean) {
        //将章节添加到数组
        List<String> chapterNameList = new ArrayList<>();
        chapterNameList.clear();
        // Chapter tag i maps to childChapterList entry i-1; a subject with no chapters produces
        // only the "全部" tag.
        chapterNameList.add("全部");
        //根据接口解析subjectName objec对象
        final List<ScreenEntity.EntityBean.ChildSubjectListBeanX.ChildSubjectListBean> childChapterList = childChapterBean.getChildSubjectList();
        for (int i = 0; i < childChapterList.size(); i++) {
            String subjectName = childChapterList.get(i).getSubjectName();
            chapterNameList.add(subjectName);
        }
        LayoutInflater inflater = LayoutInflater.from(this);
        // Replacing the adapter rebuilds the chapter tags for the subject just picked.
        chapterFlowLayout.setAdapter(new TagAdapter<String>(chapterNameList) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView chapterTextView = (TextView) inflater.inflate(R.layout.item_screen_tv, chapterFlowLayout, false);
                chapterTextView.setText(s);
                return chapterTextView;
            }
            // Only chapter state is reset here, and subjectId falls back to the chosen subject's
            // id, so confirming without a chapter filters by subject.
            @Override
            public boolean setSelected(int position, String s) {
                //数据刷新，第一次进入及点击后都会刷新该方法，默认全部
                chapterName = "全部";
                chapterPosition = 0;
                subjectId = childChapterBean.getSubjectId();
                Log.i("lalala", "筛选-------------章节----------默认章节标签时chapterPosition" + chapterPosition + "------position" + position);
                return s.equals("全部");
            }
        });
        //筛选中点击章节标签切换
        chapterFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                //条件不满足 -- 点击的不是自己
                if (chapterPosition != position) {
                    //点击全部
                    if (chapterNameList.get(position).equals("全部")) {
                        //点击之前的标签
                        chapterTempTv.setBackgroundResource(R.drawable.item_screen_bg_null);
                        chapterTempTv.setTextColor(0xFF5F5E5E);
                        //全部
                        chapterTempTv = (TextView) view;
                        chapterTempTv.setBackgroundResource(R.drawable.item_screen_bg);
                        chapterTempTv.setTextColor(Color.WHITE);
                        //第一次点击
                        chapfirstClick = true;
                        // Choosing "全部" returns the result to the enclosing subject's id.
                        chapterPosition = 0;
                        //设置章节ID 默认科目中的ID
                        subjectId = childChapterBean.getSubjectId();
                        Log.i("lalala", "筛选-------------章节----------再次点击全部chapterPosition" + chapterPosition + "------position" + position);
                    } else {        //点击其它标签
                        //第一次点击，点击之前的标签
                        if (chapfirstClick) {
                            chapterTempTv.setBackgroundResource(R.drawable.item_screen_bg_null);
                            chapterTempTv.setTextColor(0xFF5F5E5E);
                            chapfirstClick = false;
                        }
                        //点击之前的标签
                        chapterTempTv = (TextView) view;
                        chapterTempTv.setBackgroundResource(R.drawable.item_screen_bg);
                        chapterTempTv.setTextColor(Color.WHITE);
                        //第一次点击
                        chapfirstClick = true;
                        chapterPosition = position;
                        chapterName = chapterNameList.get(position);
                        //结合chapterFlowLayout获取对应的章节ID
                        ScreenEntity.EntityBean.ChildSubjectListBeanX.ChildSubjectListBean childSubjectListBean = childChapterList.get(position - 1);
                        subjectId = childSubjectListBean.getSubjectId();
                        Log.i("lalala", "筛选-------------章节----------点击其他章节标签时chapterPosition" + chapterPosition + "------position" + position);

                    }
                } else {
                    // A repeat tap only re-highlights the tag and keeps the stored chapter and id.
                    chapterTempTv = (TextView) view;
                    chapterTempTv.setBackgroundResource(R.drawable.item_screen_bg);
                    chapterTempTv.setTextColor(Color.WHITE);
                    Log.i("lalala", "筛选-------------章节----------点击重复章节标签时chapterPosition" + chapterPosition + "------position" + position);

                }
                return true;
            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        subjectLayout = (LinearLayout) findViewById(R.id.screen_subject_ll);
        chapterLayout = (LinearLayout) findViewById(R.id.screen_chapter_ll);
        gradeFlowLayout = (TagFlowLayout) findViewById(R.id.screen_grade_flowlayout);
        subjectFlowLayout = (TagFlowLayout) findViewById(R.id.screen_subject_flowlayout);
        chapterFlowLayout = (TagFlowLayout) findViewById(R.id.screen_chapter_flowlayout);
        imgOk = (TextView) findViewById(R.id.screen_img_ok);
        imgCancel = (TextView) findViewById(R.id.screen_img_cancel);
        titleBack = (ImageView) findViewById(R.id.screen_title_back);
        // Both are created before initData, because getScreenData uses them straight away.
        progressDialog = new ProgressDialog(this);
        httpClient = new AsyncHttpClient();
        // Detached placeholder, so the grade listener has a view to reset the first time it clears
        // a previous tag.
        gradeTempTv = new TextView(this);
        imgOk.setOnClickListener(this);
        imgCancel.setOnClickListener(this);
        titleBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.screen_img_ok:
                // what carries the selected id and obj carries the type, so a subscriber to
                // Message events receives both.
                Message message = new Message();
                message.what = subjectId;
                message.obj = type;
                EventBus.getDefault().post(message);
                // The screen closes right after posting, so the filter is sent once per confirm.
                finish();
                break;
            case R.id.screen_img_cancel:
                // Cancel and the title back button close the screen without posting anything.
                finish();
                break;
            case R.id.screen_title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取筛选数据HTTP请求
     */
    public void getScreenData() {
        RequestParams params = new RequestParams();
        // The request is asynchronous; onStart shows the dialog and both success and failure
        // dismiss it.
        params.put("scaleType", COURSESCREEN);
        Log.e("lala", "SCREEN_LIST:" + Address.SCREEN_LIST + "?" + params);
        httpClient.post(Address.SCREEN_LIST, params, new TextHttpResponseHandler() {
            @Override
            public void onStart() {
                super.onStart();
                HttpUtils.showProgressDialog(progressDialog);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                HttpUtils.exitProgressDialog(progressDialog);
                // An empty body leaves the screen without any grade tags.
                if (!TextUtils.isEmpty(responseString)) {
                    try {
                        ScreenEntity screenEntity = JSON.parseObject(responseString, ScreenEntity.class);
                        if (screenEntity != null) {
                            entityBeans = screenEntity.getEntity();
                            // If the entity list is null, gradeList keeps its current contents and
                            // only those become tags.
                            if (entityBeans != null) {
                                Log.i("lalala", Address.SCREEN_LIST + String.valueOf(params) + "?" + entityBeans.size());
                                for (int i = 0; i < entityBeans.size(); i++) {
                                    //解析后存儲到集合中
                                    gradeList.add(entityBeans.get(i));
                                }
                            }
                        }
                        //筛选年级页面GradeName
                        initGradeData(gradeList);
                    } catch (Exception e) {
                        Log.i("课程筛选界面异常", "异常信息" + e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                HttpUtils.exitProgressDialog(progressDialog);
                // On failure the user sees a short toast and no tags are built.
                Toast.makeText(ScreenActivity.this, "暂时没有课程数据", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
