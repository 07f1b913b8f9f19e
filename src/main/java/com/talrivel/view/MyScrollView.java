/*
 * A ScrollView that does not intercept mostly sideways gestures. During interception it sums the
 * absolute horizontal and vertical movement since touch down. It returns false whenever the
 * horizontal total is larger, and otherwise lets the base class decide. A nested gesture listener
 * classifies the first scroll of each gesture as vertical or horizontal and writes the result into
 * scrollAble and MODE; onDown resets it.
 */
package com.talrivel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    View.OnTouchListener mGestureListener;
    private boolean scrollAble = false;
    private GestureDetector mGestureDetector = new GestureDetector(new MyGesture());
    /**
     * The totals add absolute step sizes, so back-and-forth movement adds up instead of
     * cancelling: 10 px right then 10 px left gives xDistance 20.
     */
    private float xDistance, yDistance, xLast, yLast;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //remove the top line of scrollView
        setFadingEdgeLength(0);
    }

    /**
     * 横向位移大于纵向位移时不拦截事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing the totals here makes each gesture be judged on its own.
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();

                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;

                // The check is cumulative, so the verdict can change mid-gesture: at x 12, y 8 it
                // returns false, and if later steps push y past x the base class decides again; a
                // tie also goes to the base class.
                if (xDistance > yDistance) {
                    return false;
                }
        }
        // Down, up and vertically dominant moves reach the base class, which needs the down event
        // to track the gesture.
        return super.onInterceptTouchEvent(ev);

    }

    private class MyGesture extends GestureDetector.SimpleOnGestureListener {
        private boolean isFirst = true;
        /**
         * 1 means vertical, 2 means horizontal; it stays 0 until a gesture is first classified.
         */
        private int MODE;

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // 第一次滑动时候记录是向X方向还是Y方向
            if (isFirst) {
                isFirst = false;
                // Equal distances set neither branch while isFirst is already false, so that
                // gesture stays unclassified and scrollAble keeps its previous value.
                if (Math.abs(distanceX) < Math.abs(distanceY)) {// Y 方向
                    MODE = 1;
                    scrollAble = true;
                } else if (Math.abs(distanceX) > Math.abs(distanceY)) {// X
                    // 方向
                    MODE = 2;
                    scrollAble = false;
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

        /**
         * 触屏重置滑动参数
         */
        @Override
        public boolean onDown(MotionEvent e) {
            isFirst = true;
            return super.onDown(e);
        }
    }
}
