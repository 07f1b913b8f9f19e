/*
 * Thin helpers: a short toast, plus dialog calls that only delegate to HttpUtils and so share its
 * null and isShowing checks.
 */
package com.talrivel.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 常用方法
 */
public class ConstantUtils {
    /** 提示信息 */
    public static void showMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 显示进度框 (同 HttpUtils) */
    public static void showProgressDialog(ProgressDialog progressDialog) {
        HttpUtils.showProgressDialog(progressDialog);
    }

    /** 关闭进度框 (同 HttpUtils) */
    public static void exitProgressDialog(ProgressDialog progressDialog) {
        HttpUtils.exitProgressDialog(progressDialog);
    }
}
