/*
 * Holds one lazily built set of image display options shared by image loads, and null-safe dialog
 * helpers that show only when hidden and dismiss only when showing.
 */
package com.talrivel.utils;

import android.app.ProgressDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 网络请求时用到的工具: 图片加载参数, 进度框的显示和关闭
 */
public class HttpUtils {
    private static DisplayImageOptions options;

    public static DisplayImageOptions getDisPlay() {
        // Built on first use and reused afterwards; images are cached both in memory and on disk.
        if (options == null) {
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        }
        return options;
    }

    public static void showProgressDialog(ProgressDialog progressDialog) {
        // The checks make repeated or null calls harmless.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public static void exitProgressDialog(ProgressDialog progressDialog) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
