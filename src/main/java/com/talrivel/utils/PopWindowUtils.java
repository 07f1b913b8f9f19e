package com.talrivel.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Holds a single shared PopupWindow. Only one popup can be open at a time across all callers.
 */
public class PopWindowUtils {

    public static PopupWindow popupWindow;

    /** Clears the field however the popup closes (outside touch, back key or dismissPopWindow). */
    private static final PopupWindow.OnDismissListener CLEAR_ON_DISMISS = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            popupWindow = null;
        }
    };

    /**
     * The window is built with the view as its content only when none is showing. If one is
     * showing, the view and color passed here are ignored. It shows below the anchor, a view
     * already on the screen.
     */
    public static PopupWindow showAsDownPopWindow(Context context, View view, View anchor, int color) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // 控制窗口的背景
            popupWindow.setBackgroundDrawable(new ColorDrawable(color));
            // 点击外部消失
            popupWindow.setOutsideTouchable(true);
            // Focusable, together with the background drawable, lets a touch outside or the back
            // key close the popup.
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(CLEAR_ON_DISMISS);
        }
        // 显示位置
        popupWindow.showAsDropDown(anchor);
        return popupWindow;
    }

    /**
     * Same reuse rule as above: width, height and color only take effect when a new window is
     * created. The parent is a view already on the screen, whose window the popup shows over.
     */
    public static PopupWindow showAtLocationPopWindow(View view, View parent, int color, int gravity, int width, int height) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, width, height, false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(color));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setOnDismissListener(CLEAR_ON_DISMISS);
        }
        popupWindow.showAtLocation(parent, gravity, 0, 0);
        return popupWindow;
    }

    public static void dismissPopWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            // Clearing the field means the next show call builds a new window with the new
            // arguments.
            popupWindow = null;
        }
    }
}
