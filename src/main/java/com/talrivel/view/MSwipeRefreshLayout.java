/*
 * Keeps this pull-to-refresh layout from taking sideways swipes away from its children. On touch
 * down it records the start point. On each move it compares the horizontal and vertical travel
 * since that point. Once the horizontal travel is at least as large, it stops intercepting for the
 * rest of the gesture; otherwise the base refresh layout decides. Up or cancel clears the flag.
 */
package com.talrivel.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MSwipeRefreshLayout extends SwipeRefreshLayout {
    private float startX, startY;
    /**
     * Set once a gesture is judged horizontal and kept until the next down, up or cancel; while
     * set, every move returns false without asking the base class.
     */
    private boolean mIsVpDragger;

    public MSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                mIsVpDragger = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsVpDragger) {
                    float endY = ev.getY();
                    float endX = ev.getX();
                    float distanceX = Math.abs(endX - startX);
                    float distanceY = Math.abs(endY - startY);
                    // Ties count as horizontal: a move 5 px right and 5 px down gives 5 >= 5, so
                    // the gesture is left to the child.
                    if (distanceX >= distanceY) {
                        //如果x轴的位移大于y轴的位移视为viewpager的touch事件不干扰它
                        mIsVpDragger = true;
                        return intercept;
                    }
                    break;
                }
                return intercept;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsVpDragger = false;
                break;
            default:
                break;
        }
        // 处理其他的事件
        intercept = super.onInterceptTouchEvent(ev);
        return intercept;
    }
}
