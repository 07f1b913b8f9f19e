/*
 * Sets up process-wide services once when the app starts: the image loader, three databases and
 * the download manager. It also lazily creates one HTTP client that all requests share.
 */
package com.talrivel.application;

import android.app.Application;
import android.os.Environment;

import com.calvelia.sdk.DownloadManager;
import com.loopj.android.http.AsyncHttpClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talrivel.audio.database.AudioDataSet;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.database.DataSet;
import com.talrivel.utils.Address;

/**
 * 应用入口: 共用的网络请求客户端, 图片加载, 下载记录的初始化
 */
public class DemoApplication extends Application {
    private static AsyncHttpClient httpClient;

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised here, before any screen calls ImageLoader.getInstance to display images.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        DataSet.init(this);
        AudioDataSet.init(this);
        OwnDataSet.init(this);
        // Downloads are stored under the external storage root followed by the DOWNLOAD_CACHE
        // path.
        DownloadManager.init(Environment.getExternalStorageDirectory().getPath() + Address.DOWNLOAD_CACHE, null);
    }

    public static AsyncHttpClient getHttpClient() {
        // Created on the first call and returned on every later call, so all requests go through
        // one client.
        if (httpClient == null) {
            httpClient = new AsyncHttpClient();
        }
        return httpClient;
    }
}
