/*
 * A video id reaches start() through onStartCommand; start() reuses or rebuilds the Downloader
 * kept in Const, seeds progress from the stored record and attaches a Listener. The Listener posts
 * every SDK callback onto the main thread: progress callbacks update the in-memory fields, and
 * status or error callbacks go through changeStatus. changeStatus writes the status and progress
 * back to DataSet and broadcasts it. On finish it clears the current slot and calls startNext.
 * Bound clients read the same fields and pause, resume or cancel through DownloadBinder.
 */
package com.talrivel.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.talrivel.database.DataSet;
import com.talrivel.entity.DownloadInfo;
import com.talrivel.utils.Const;
import com.talrivel.utils.ParamsUtil;

import java.io.File;

/**
 * 视频(CC/LOCAL)下载服务: 以 "title" (videoId) 启动, 用 Const 中该视频的 Downloader 下载, 同时更新 DataSet 中的记录
 * (100 等待, 200 下载中, 300 暂停, 400 完成; 进度; "已下载M/总M"), 下载完成后开始下一个等待中的视频.
 * 状态变化时发出 "demo.service.downloading" 广播 (title, status, errorCode), 完成时再发出 "demo.service.downloaded".
 * 同一时间只下载一个视频, 下载中或暂停时收到的其它视频保持等待.
 */
public class DownloadService extends Service {
    /**
     * Listener callbacks are posted here, so field updates happen on the main thread, the same
     * thread that runs onStartCommand.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DownloadBinder binder = new DownloadBinder();
    private Downloader downloader;
    // 当前下载的 videoId
    private String title;
    /**
     * Last status passed to changeStatus; neither finishing nor cancel resets it.
     */
    private int downloadStatus;
    /**
     * Percent computed as done*100/total and seeded from the stored record in start().
     */
    private int progress;
    private String progressText = "";
    // 没有正在下载或暂停的视频
    private boolean stop = true;

    public class DownloadBinder extends Binder {
        public boolean isStop() {
            return stop;
        }

        public String getTitle() {
            return title;
        }

        public int getDownloadStatus() {
            return downloadStatus;
        }

        public int getProgress() {
            return progress;
        }

        public String getProgressText() {
            return progressText;
        }

        /**
         * Only forwards to the current downloader; the status fields change later, when the
         * listener reports the new status.
         */
        public void pause() {
            if (downloader != null) {
                downloader.pause();
            }
        }

        public void download() {
            if (downloader != null) {
                downloader.resume();
            }
        }

        /** 取消当前下载 (文件和记录由调用者删除) */
        public void cancel() {
            // The listener is detached first so this downloader stops reporting; runnables already
            // posted still run, but with title null they fail the videoId check and are ignored.
            if (downloader != null) {
                downloader.setDownloadListener(null);
                downloader.cancel();
            }
            downloader = null;
            title = null;
            stop = true;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent or id is ignored, as is a new id while another video is current; that
        // video keeps its stored status and is only picked up later by startNext if it is WAIT.
        String videoId = intent == null ? null : intent.getStringExtra("title");
        if (videoId != null && stop) {
            start(videoId);
        }
        return START_NOT_STICKY;
    }

    private void start(String videoId) {
        DownloadInfo info = DataSet.getDownloadInfo(videoId);
        // No record, or one already finished, means there is nothing to download.
        if (info == null || info.getStatus() == Downloader.FINISH) {
            return;
        }
        Downloader next = Const.get(videoId);
        if (next == null) {
            // 应用重新启动后 Const 中没有 Downloader, 按记录重新创建, 从已下载的部分继续
            next = new Downloader(new File(info.getFilePath()), info.getVideoUrl(), "YOUR_CC_USER_ID", "YOUR_CC_API_KEY");
            Const.set(videoId, next);
        }
        // The current slot is filled before start() so that posted callbacks for this id match
        // title.
        downloader = next;
        title = videoId;
        stop = false;
        // Seeding from the record shows the earlier amount of a resumed download until the first
        // progress callback.
        progress = info.getProgress();
        progressText = info.getProgressText();
        // The listener captures videoId, which is how stale callbacks are told apart from the
        // current download.
        next.setDownloadListener(new Listener(videoId));
        next.start();
    }

    /** 开始最早加入的等待中的视频, 没有时停止服务 */
    private void startNext() {
        DownloadInfo next = null;
        for (DownloadInfo info : DataSet.getDownloadInfos()) {
            // before() is strict, so the earliest createTime wins and on equal times the first
            // record in iteration order is kept.
            if (info.getStatus() == Downloader.WAIT && (next == null || info.getCreateTime().before(next.getCreateTime()))) {
                next = info;
            }
        }
        if (next != null) {
            // Concatenation with "" gives the String key that start(), DataSet and Const use.
            start("" + next.getVideoId());
        } else {
            // With nothing waiting the service stops itself; a later startService call creates it
            // again.
            stopSelf();
        }
    }

    private void changeStatus(String videoId, int status, int errorCode) {
        // Drops callbacks for a video that is no longer current, after cancel or after it
        // finished.
        if (!videoId.equals(title)) {
            return;
        }
        downloadStatus = status;
        // The record is re-read so only status, progress and progress text are overwritten.
        DownloadInfo info = DataSet.getDownloadInfo(videoId);
        if (info != null) {
            info.setStatus(status);
            info.setProgress(progress);
            info.setProgressText(progressText);
            DataSet.updateDownloadInfo(info, videoId);
        }
        Intent intent = new Intent("demo.service.downloading");
        intent.putExtra("title", videoId);
        intent.putExtra("status", status);
        intent.putExtra("errorCode", errorCode);
        sendBroadcast(intent);
        // On finish the Downloader is removed from Const and the slot cleared before startNext, so
        // start() can take the next waiting video.
        if (status == Downloader.FINISH) {
            Const.remove(videoId);
            downloader = null;
            title = null;
            stop = true;
            sendBroadcast(new Intent("demo.service.downloaded"));
            startNext();
        }
    }

    /** Downloader 的回调来自它的下载线程, 都转到主线程处理 */
    private class Listener implements DownloadListener {
        private final String videoId;

        Listener(String videoId) {
            this.videoId = videoId;
        }

        @Override
        public void handleProcess(final long done, final long total, String id) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // total > 0 guards the division. Example: done 5242880, total 20971520 gives
                    // progress 25 and text "5.00M/20.00M".
                    if (videoId.equals(title) && total > 0) {
                        progress = (int) (done * 100 / total);
                        progressText = ParamsUtil.byteToM(done) + "M/" + ParamsUtil.byteToM(total) + "M";
                    }
                }
            });
        }

        @Override
        public void handleException(final ErrorCode code, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The status from the SDK is stored unchanged, and the error code's numeric
                    // value goes into the broadcast.
                    changeStatus(videoId, status, code.Value());
                }
            });
        }

        @Override
        public void handleStatus(String id, final int status) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Plain status changes are broadcast with errorCode -1.
                    changeStatus(videoId, status, -1);
                }
            });
        }
    }
}
