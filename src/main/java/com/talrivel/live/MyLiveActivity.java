/*
 * Switches among three fragment pages in one container, my_live_fragmentLayout, with the tags
 * myIsLive, myLivePreview and myToReview. The pages are chosen by three tab rows whose text colour
 * and indicator image mark the current page. initView binds the views, restores or creates the
 * fragments and shows the first page. addOnClick makes this activity the listener for the rows.
 * onClick clears every tab through setDownLoadLayout before highlighting the clicked one and
 * swapping fragments, so exactly one tab looks selected after each click. Tab clicks use fragment
 * fields that only initView fills.
 */
package com.talrivel.live;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivel.application.BaseActivity;
import com.talrivel.live.fragment.MyIsLiveFragment;
import com.talrivel.live.fragment.MyLivePreviewFragment;
import com.talrivel.live.fragment.MyToReviewFragment;
import com.talrivel.yuxinyun.R;

public class MyLiveActivity extends BaseActivity {
    private LinearLayout back_layout, is_live_layout, live_preview_layout, to_review_layout;
    private TextView title_text, is_live_text, live_preview_text, to_review_text;
    private ImageView is_live_image, live_preview_image, to_review_image;
    /**
     * Created or restored in initView and kept for the activity's life; tab switches only show or
     * hide them, so each page keeps its state while hidden.
     */
    private MyIsLiveFragment myIsLiveFragment;
    private MyLivePreviewFragment myLivePreviewFragment;
    private MyToReviewFragment myToReviewFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before calling super.onCreate, so findViewById calls made during the
        // base class's onCreate see the inflated views.
        setContentView(R.layout.activity_my_live);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(R.string.my_live);
        is_live_layout = (LinearLayout) findViewById(R.id.is_live_layout);
        live_preview_layout = (LinearLayout) findViewById(R.id.live_preview_layout);
        to_review_layout = (LinearLayout) findViewById(R.id.to_review_layout);
        is_live_text = (TextView) findViewById(R.id.is_live_text);
        live_preview_text = (TextView) findViewById(R.id.live_preview_text);
        to_review_text = (TextView) findViewById(R.id.to_review_text);
        is_live_image = (ImageView) findViewById(R.id.is_live_image);
        live_preview_image = (ImageView) findViewById(R.id.live_preview_image);
        to_review_image = (ImageView) findViewById(R.id.to_review_image);
        // A remade activity (rotation, process restore) gets its restored fragments back by tag;
        // new ones are made and added only when there are none.
        myIsLiveFragment = (MyIsLiveFragment) getSupportFragmentManager().findFragmentByTag("myIsLive");
        myLivePreviewFragment = (MyLivePreviewFragment) getSupportFragmentManager().findFragmentByTag("myLivePreview");
        myToReviewFragment = (MyToReviewFragment) getSupportFragmentManager().findFragmentByTag("myToReview");
        // The three fragments are created and added only together, so checking the first tag
        // stands in for all three; if it is found, the other two fields keep their restored
        // instances.
        if (myIsLiveFragment == null) {
            myIsLiveFragment = new MyIsLiveFragment();
            myLivePreviewFragment = new MyLivePreviewFragment();
            myToReviewFragment = new MyToReviewFragment();
            // Three separate commits add the fragments on top of each other in the same container;
            // the commit after this block decides which one is visible.
            getSupportFragmentManager().beginTransaction().add(R.id.my_live_fragmentLayout, myIsLiveFragment, "myIsLive").commit();
            getSupportFragmentManager().beginTransaction().add(R.id.my_live_fragmentLayout, myLivePreviewFragment, "myLivePreview").commit();
            getSupportFragmentManager().beginTransaction().add(R.id.my_live_fragmentLayout, myToReviewFragment, "myToReview").commit();
        }
        // Runs on first start and on restore alike, so the screen always reopens on the first tab.
        getSupportFragmentManager().beginTransaction().show(myIsLiveFragment).hide(myLivePreviewFragment).hide(myToReviewFragment).commit();
    }

    @Override
    public void addOnClick() {
        back_layout.setOnClickListener(this);
        is_live_layout.setOnClickListener(this);
        live_preview_layout.setOnClickListener(this);
        to_review_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base handler runs before the id switch. The back row finishes the activity; each tab
        // row resets all tabs, marks itself with color_33 and its indicator, then shows its
        // fragment and hides the other two in one commit.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_layout:
                MyLiveActivity.this.finish();
                break;
            case R.id.is_live_layout:
                setDownLoadLayout();
                is_live_text.setTextColor(getResources().getColor(R.color.color_33));
                is_live_image.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().show(myIsLiveFragment).hide(myLivePreviewFragment).hide(myToReviewFragment).commit();
                break;
            case R.id.live_preview_layout:
                setDownLoadLayout();
                live_preview_text.setTextColor(getResources().getColor(R.color.color_33));
                live_preview_image.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().show(myLivePreviewFragment).hide(myIsLiveFragment).hide(myToReviewFragment).commit();
                break;
            case R.id.to_review_layout:
                setDownLoadLayout();
                to_review_text.setTextColor(getResources().getColor(R.color.color_33));
                to_review_image.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().show(myToReviewFragment).hide(myLivePreviewFragment).hide(myIsLiveFragment).commit();
                break;

        }
    }
    /**
     * Returns all three tabs to the unselected look, color_99 text with the indicator GONE, so
     * that the caller only needs to mark the chosen tab.
     */
    public void setDownLoadLayout() {
        is_live_text.setTextColor(getResources().getColor(R.color.color_99));
        live_preview_text.setTextColor(getResources().getColor(R.color.color_99));
        to_review_text.setTextColor(getResources().getColor(R.color.color_99));
        is_live_image.setVisibility(View.GONE);
        live_preview_image.setVisibility(View.GONE);
        to_review_image.setVisibility(View.GONE);
    }
}
