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

    /**
     * The window is built only when none exists. If one exists, the view and color passed here are
     * ignored and the existing popup is shown again, anchored below the given view.
     */
    public static PopupWindow showAsDownPopWindow(Context context, View view, int color) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
            // 控制窗口的背景
            popupWindow.setBackgroundDrawable(new ColorDrawable(color));
            // 点击外部消失
            popupWindow.setOutsideTouchable(true);
            // Focusable, together with the background drawable, lets a touch outside or the back
            // key close the popup.
            popupWindow.setFocusable(true);
        }
        // 显示位置
        popupWindow.showAsDropDown(view);
        return popupWindow;
    }

    /**
     * Same reuse rule as above: width, height and color only take effect when a new window is
     * created.
     */
    public static PopupWindow showAtLocationPopWindow(View view, int color, int gravity, int width, int height) {
        if (popupWindow == null) {
            popupWindow = new PopupWindow(view, width, height, false);
            popupWindow.setBackgroundDrawable(new ColorDrawable(color));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        popupWindow.showAtLocation(view, gravity, 0, 0);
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
