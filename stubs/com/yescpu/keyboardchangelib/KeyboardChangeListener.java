/*
 * Stand-in for the yescpu KeyboardChangeLib library, which the registry does not serve: only the members this app
 * calls. Watches the height of the window's visible display frame from a global layout listener on the decor view:
 * the tallest frame seen is taken as "no keyboard"; a frame shorter than that by more than a fifth means the soft
 * keyboard is up, and the difference is its height. The listener hears when the keyboard shows, hides, or changes height while shown.
 */
package com.yescpu.keyboardchangelib;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardChangeListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface KeyBoardListener {
        void onKeyboardChange(boolean isShow, int keyboardHeight);
    }

    private final View decorView;
    private KeyBoardListener keyBoardListener;
    private int fullHeight;
    private int lastHeight;
    private boolean shown;

    public KeyboardChangeListener(Activity activity) {
        decorView = activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void setKeyBoardListener(KeyBoardListener keyBoardListener) {
        this.keyBoardListener = keyBoardListener;
    }

    @Override
    public void onGlobalLayout() {
        Rect frame = new Rect();
        decorView.getWindowVisibleDisplayFrame(frame);
        int height = frame.height();
        if (height <= 0 || height == lastHeight) {
            return;
        }
        lastHeight = height;
        fullHeight = Math.max(fullHeight, height);
        int keyboardHeight = fullHeight - height;
        boolean isShow = keyboardHeight > fullHeight / 5;
        if (!isShow && !shown) {
            return;
        }
        shown = isShow;
        if (keyBoardListener != null) {
            keyBoardListener.onKeyboardChange(isShow, isShow ? keyboardHeight : 0);
        }
    }
}
