/*
 * Shows a downloads screen with two lists, in-progress and finished, held as two fragments in one
 * container and switched by hiding one and showing the other. Two text buttons act as tabs: a
 * click resets both to the unselected look, highlights the clicked one and flips the isDownload
 * and isDownloading pair. A boolean intent extra chooses which list is visible first. A title
 * drop-down lets the user pick between two course kinds; the pick relabels the title and posts one
 * shared Message over EventBus with what set to 1 or 2.
 */
package com.talrivel.yuxinyun;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivel.application.BaseActivity;
import com.talrivel.course96k.down.Downloaded96Fragment;
import com.talrivel.course96k.down.Downloading96Fragment;

import org.greenrobot.eventbus.EventBus;

public class DownloadsActivity extends BaseActivity {

    /**
     * Both fragments stay added for the life of the screen, and switching only toggles visibility,
     * so neither is recreated when the user changes tabs.
     */
    private Downloading96Fragment downloading;
    private Downloaded96Fragment downloaded;

    /**
     * The click handler sets these two as an opposite pair; true here means the finished list is
     * the one showing.
     */
    private boolean isDownload;
    private boolean isDownloading;
    private RelativeLayout title_text;
    private ImageView back_layout;
    private TextView download_success;
    private TextView download_ing;
    private TextView belowView;
    private TextView text_course;
    private TextView text_video;
    private TextView tvTitle;
    /**
     * Copied from the "boolean" intent extra. It is false when the extra is absent, which keeps
     * the finished list as the first view.
     */
    private boolean isShow;

    /**
     * One Message object is reused for every post and only its what field changes, so a subscriber
     * that keeps the object sees it change on the next choice.
     */
    private Message message;
    /**
     * Static, so the value is shared by every instance of this activity; it is written only
     * through the two setters below.
     */
    private static boolean loadingSize = false;
    private static boolean loadSize = false;
    private PopupWindow titlePop;


    public static void setLoadingSize(boolean loadingSize) {
        DownloadsActivity.loadingSize = loadingSize;
    }

    public static void setLoadSize(boolean loadSize) {
        DownloadsActivity.loadSize = loadSize;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_download);
        getIntentMessage();
        message = new Message();
        // Content view and the intent extra are set before super.onCreate, because the
        // base class then calls initView and addOnClick, which need both.
        super.onCreate(savedInstanceState);
    }

    /**
     * 获取从其它Activity传递过来的值
     */
    public void getIntentMessage() {
        isShow = getIntent().getBooleanExtra("boolean", false);
    }

    @Override
    public void initView() {
        back_layout = (ImageView) findViewById(R.id.back_layout);
        title_text = (RelativeLayout) findViewById(R.id.text_fillter);
        download_success = (TextView) findViewById(R.id.download_success);
        download_ing = (TextView) findViewById(R.id.download_ing);
        belowView = (TextView) findViewById(R.id.belowview);
        tvTitle = (TextView) findViewById(R.id.download_tv_title);

        // Each fragment is added in its own transaction, and a third transaction then shows the
        // finished list and hides the in-progress one, so the finished list is the default.
        downloading = new Downloading96Fragment();
        downloaded = new Downloaded96Fragment();
        getSupportFragmentManager().beginTransaction().add(R.id.download_fragmentLayout, downloading).commit();
        getSupportFragmentManager().beginTransaction().add(R.id.download_fragmentLayout, downloaded).commit();
        getSupportFragmentManager().beginTransaction().show(downloaded).hide(downloading).commit();

        isDownloading = false;
        isDownload = true;

        // When the extra is true, both tabs are reset, the in-progress tab is highlighted and its
        // fragment is shown in place of the finished one.
        if (isShow == true) {
            setDownLoadLayout();
            download_ing.setBackgroundResource(R.drawable.details_right);
            download_ing.setTextColor(getResources().getColor(R.color.White));
            getSupportFragmentManager().beginTransaction().show(downloading).hide(downloaded).commit();
        }
    }

    @Override
    public void addOnClick() {
        back_layout.setOnClickListener(this);
        download_ing.setOnClickListener(this);
        download_success.setOnClickListener(this);
        title_text.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each tab case calls setDownLoadLayout first and then styles the clicked button, so only
        // one tab looks selected at a time.
        switch (view.getId()) {

            case R.id.back_layout:
                finish();
                break;
            case R.id.download_success:
                setDownLoadLayout();
                download_success.setBackgroundResource(R.drawable.details_left);
                download_success.setTextColor(getResources().getColor(R.color.White));
                getSupportFragmentManager().beginTransaction().show(downloaded).hide(downloading).commit();

                isDownload = true;
                isDownloading = false;
                break;

            case R.id.download_ing:
                setDownLoadLayout();
                download_ing.setBackgroundResource(R.drawable.details_right);
                download_ing.setTextColor(getResources().getColor(R.color.White));
                getSupportFragmentManager().beginTransaction().show(downloading).hide(downloaded).commit();

                isDownload = false;
                isDownloading = true;
                break;
            case R.id.text_fillter:
                showTitlePopuwindow();
                break;
        }
    }

    /**
     *展示下载界面选择按钮
     */
    private void showTitlePopuwindow() {
        // The popup and its two row views are built once and then reused. A background drawable
        // together with setOutsideTouchable lets a tap outside close it.
        if (titlePop == null) {
            View view = View.inflate(this, R.layout.title_pop, null);
            text_course = (TextView) view.findViewById(R.id.text_course);
            text_video = (TextView) view.findViewById(R.id.text_video);
            titlePop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            titlePop.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#f6f6f6")));
            titlePop.setOutsideTouchable(true);
            titlePop.setFocusable(true);
        }
        titlePop.showAsDropDown(belowView);
        // The listeners are set again on every showing, each replacing the last. Either row
        // dismisses the popup, relabels the title and posts the shared message, with what 1 for
        // text_course and 2 for text_video.
        text_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titlePop.dismiss();
                tvTitle.setText("视频课程");
                message.what = 1;
                EventBus.getDefault().post(message);
            }
        });
        text_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                titlePop.dismiss();
                tvTitle.setText("音频课程");
                message.what = 2;
                EventBus.getDefault().post(message);
            }
        });
    }

    /**
     * 当手机后退键按钮后，确保popwindow也隐藏
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super.onBackPressed runs first, and the popup is then closed if it is still open, so it
        // is not left showing as the screen goes away.
        if (titlePop != null && titlePop.isShowing()) {
            titlePop.dismiss();
        }
    }

    /**
     * 将两个按钮恢复为未选中时的背景色和字体颜色
     */
    public void setDownLoadLayout() {
        // Puts both tabs in the unselected look. Callers restyle one tab right after this call, so
        // the order matters: calling it last would leave neither tab highlighted.
        download_success.setBackgroundResource(R.drawable.details_left_null);
        download_success.setTextColor(getResources().getColor(R.color.Blue));
        download_ing.setBackgroundResource(R.drawable.details_right_null);
        download_ing.setTextColor(getResources().getColor(R.color.Blue));
    }

}
