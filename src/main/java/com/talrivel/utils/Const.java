/*
 * Keeps one Downloader per video id in a static map shared across the process, so DownloadService
 * can reuse a Downloader created elsewhere; every map access is synchronized. createFile makes the
 * target directory and an empty file named after the id, returning null on any failure.
 */
package com.talrivel.utils;

import android.os.Environment;

import com.bokecc.sdk.mobile.download.Downloader;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * CC视频下载: 以 videoId 保存每个视频的 Downloader, 并创建下载文件 (外部存储/268VideoDownload/videoId.pcm)
 */
public class Const {
    private static final Map<String, Downloader> downloaders = new HashMap<String, Downloader>();

    /** 创建下载文件, 失败时返回 null */
    public static File createFile(String videoId) {
        File dir = new File(Environment.getExternalStorageDirectory() + "/268VideoDownload");
        // Fails only when the directory is missing and cannot be created.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, videoId + ".pcm");
        try {
            // An existing file is returned as it is, so partly downloaded data is kept.
            if (!file.exists() && !file.createNewFile()) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        return file;
    }

    public static synchronized void set(String videoId, Downloader downloader) {
        downloaders.put(videoId, downloader);
    }

    public static synchronized Downloader get(String videoId) {
        return downloaders.get(videoId);
    }

    public static synchronized void remove(String videoId) {
        downloaders.remove(videoId);
    }
}
