/*
 * Shows one of three fragment pages in a shared container, chosen by three tab rows whose text
 * colour and indicator image mark the current page. initView finds the views, reuses or creates
 * the fragments, and opens the first page. addOnClick makes this activity the listener for the tab
 * rows and the back row. onClick resets every tab through setDownLoadLayout, then highlights one
 * tab and shows its fragment. The fragment fields are filled by initView and read by onClick, so a
 * tab click relies on initView having run first.
 */
package com.talrivel.live;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivel.application.BaseActivity;
import com.talrivel.live.fragment.IsliveFragment;
import com.talrivel.live.fragment.LivePreviewFragment;
import com.talrivel.live.fragment.ToReviewFragment;
import com.talrivel.yuxinyun.R;

public class LiveActivity extends BaseActivity{
    private LinearLayout back_layout,is_live_layout,live_preview_layout,to_review_layout;
    private TextView is_live_text,live_preview_text,to_review_text,title_text;
    private ImageView is_live_image,live_preview_image,to_review_image;
    /**
     * Set once in initView and reused by every tab switch; show and hide only toggle visibility,
     * so a hidden page keeps its views and state.
     */
    private LivePreviewFragment livePreviewFragment;
    private IsliveFragment isLiveFragment;
    private ToReviewFragment toReviewFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so any view lookup made while the base class's
        // onCreate runs finds the inflated views.
        setContentView(R.layout.activity_live);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void initView() {
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText(R.string.live);
        is_live_layout = (LinearLayout) findViewById(R.id.is_live_layout);
        live_preview_layout = (LinearLayout) findViewById(R.id.live_preview_layout);
        to_review_layout = (LinearLayout) findViewById(R.id.to_review_layout);
        is_live_text = (TextView) findViewById(R.id.is_live_text);
        live_preview_text = (TextView) findViewById(R.id.live_preview_text);
        to_review_text = (TextView) findViewById(R.id.to_review_text);
        is_live_image = (ImageView) findViewById(R.id.is_live_image);
        live_preview_image = (ImageView) findViewById(R.id.live_preview_image);
        to_review_image = (ImageView) findViewById(R.id.to_review_image);
        // When the activity is made again (rotation, process restore) the fragment manager has
        // restored the three fragments: they are found by their tags and added only when absent.
        isLiveFragment = (IsliveFragment) getSupportFragmentManager().findFragmentByTag("isLive");
        livePreviewFragment = (LivePreviewFragment) getSupportFragmentManager().findFragmentByTag("livePreview");
        toReviewFragment = (ToReviewFragment) getSupportFragmentManager().findFragmentByTag("toReview");
        // Only the first tag is checked, and the other two fragments are created only together
        // with it, so the three are treated as present or absent together.
        if (isLiveFragment == null) {
            isLiveFragment = new IsliveFragment();
            livePreviewFragment = new LivePreviewFragment();
            toReviewFragment = new ToReviewFragment();
            // Each fragment is added in its own commit and all three stack in the same container;
            // the show/hide commit below decides which one is visible.
            getSupportFragmentManager().beginTransaction().add(R.id.live_fragmentLayout,isLiveFragment,"isLive").commit();
            getSupportFragmentManager().beginTransaction().add(R.id.live_fragmentLayout,livePreviewFragment,"livePreview").commit();
            getSupportFragmentManager().beginTransaction().add(R.id.live_fragmentLayout,toReviewFragment,"toReview").commit();
        }
        // Runs both on first start and on restore, so the screen always opens on the first tab
        // whatever was visible before.
        getSupportFragmentManager().beginTransaction().show(isLiveFragment).hide(livePreviewFragment).hide(toReviewFragment).commit();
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
        // The base handler runs first. The back row closes the activity. Each tab row clears all
        // tabs, colours its own text color_33 and shows its indicator, then commits one
        // transaction that shows its fragment and hides the other two.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_layout:
                LiveActivity.this.finish();
                break;
            case R.id.is_live_layout:
                setDownLoadLayout();
                is_live_text.setTextColor(getResources().getColor(R.color.color_33));
                is_live_image.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().show(isLiveFragment).hide(livePreviewFragment).hide(toReviewFragment).commit();
                break;
            case R.id.live_preview_layout:
                setDownLoadLayout();
                live_preview_text.setTextColor(getResources().getColor(R.color.color_33));
                live_preview_image.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().show(livePreviewFragment).hide(isLiveFragment).hide(toReviewFragment).commit();
                break;
            case R.id.to_review_layout:
                setDownLoadLayout();
                to_review_text.setTextColor(getResources().getColor(R.color.color_33));
                to_review_image.setVisibility(View.VISIBLE);
                getSupportFragmentManager().beginTransaction().show(toReviewFragment).hide(livePreviewFragment).hide(isLiveFragment).commit();
                break;
        }
    }
    /**
     * Puts all three tabs into the unselected look (color_99 text, indicator GONE), so the caller
     * only has to highlight the chosen tab; GONE also frees the indicator's layout space.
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
