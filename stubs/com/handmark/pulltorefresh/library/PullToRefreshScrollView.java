/* Stand-in for the handmark PullToRefreshScrollView (see PullToRefreshBase): a ScrollView that can be pulled. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context);
        scrollView.setFillViewport(true);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPull(boolean fromStart) {
        ScrollView scrollView = getRefreshableView();
        if (fromStart) {
            return scrollView.getScrollY() == 0;
        }
        int contentHeight = scrollView.getChildCount() == 0 ? 0 : scrollView.getChildAt(0).getHeight();
        return scrollView.getScrollY() + scrollView.getHeight() >= contentHeight;
    }
}
