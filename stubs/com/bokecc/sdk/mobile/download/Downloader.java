/*
 * Stand-in for the CC video (bokecc) SDK's Downloader, which the registry does not serve: it downloads the video for
 * a video id into the given file from the backend stand-in, at
 *   System.getProperty("yuxinyun.server", "http://localhost:8095/") + "cc/" + videoId + "?userid=" + userId
 *   + "&apikey=" + apiKey
 * on a background thread, appending to what the file already holds (a Range request; a 200 answer restarts the
 * file). start, pause, resume and cancel drive it; pause and cancel take effect between chunks, and cancel deletes
 * nothing (the caller deletes the file). Progress, status changes and errors go to the DownloadListener from the
 * background thread: 401/403 is INVALID_REQUEST, any other HTTP error PROCESS_FAIL, a broken connection NETWORK_ERROR;
 * after an error the status is PAUSE (told through handleException, not handleStatus), so resume retries.
 */
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class Downloader {

    public static final int WAIT = 100;
    public static final int DOWNLOAD = 200;
    public static final int PAUSE = 300;
    public static final int FINISH = 400;

    private final File file;
    private final String videoId;
    private final String userId;
    private final String apiKey;
    private volatile DownloadListener listener;
    private volatile int status = WAIT;
    /** The thread now downloading; an older thread that sees it is no longer this one stops. */
    private volatile Thread worker;

    public Downloader(File file, String videoId, String userId, String apiKey) {
        this.file = file;
        this.videoId = videoId;
        this.userId = userId;
        this.apiKey = apiKey;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public int getStatus() {
        return status;
    }

    /** Starts (or restarts after a pause, an error or cancel) the download; ignored while downloading or finished. */
    public synchronized void start() {
        if (status == DOWNLOAD || status == FINISH) {
            return;
        }
        setStatus(DOWNLOAD);
        final Thread previous = worker;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (previous != null) {
                    try {
                        previous.join();
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                download();
            }
        }, "Downloader-" + videoId);
        thread.setDaemon(true);
        worker = thread;
        thread.start();
    }

    public synchronized void pause() {
        if (status == DOWNLOAD || status == WAIT) {
            worker = null;
            setStatus(PAUSE);
        }
    }

    public void resume() {
        start();
    }

    /** Stops the download for good (until started again); the file stays for the caller to delete. */
    public synchronized void cancel() {
        worker = null;
        if (status != FINISH) {
            setStatus(WAIT);
        }
    }

    private boolean current() {
        return worker == Thread.currentThread();
    }

    private void setStatus(int status) {
        this.status = status;
        DownloadListener l = listener;
        if (l != null) {
            l.handleStatus(videoId, status);
        }
    }

    private void download() {
        HttpURLConnection connection = null;
        try {
            long have = file.exists() ? file.length() : 0;
            String base = System.getProperty("yuxinyun.server", "http://localhost:8095/");
            URL url = new URL(base + (base.endsWith("/") ? "" : "/") + "cc/" + videoId
                    + "?userid=" + encode(userId) + "&apikey=" + encode(apiKey));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (have > 0) {
                connection.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = connection.getResponseCode();
            if (code == 416 && have > 0) {
                finish(have); // nothing left to fetch
                return;
            }
            if (code == 401 || code == 403) {
                fail(ErrorCode.INVALID_REQUEST);
                return;
            }
            if (code != 200 && code != 206) {
                fail(ErrorCode.PROCESS_FAIL);
                return;
            }
            boolean append = code == 206;
            long done = append ? have : 0;
            long length = connection.getContentLengthLong();
            long total = length < 0 ? -1 : done + length;
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (!current()) {
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    report(done, total);
                }
            } finally {
                out.close();
                in.close();
            }
            finish(done);
        } catch (IOException e) {
            fail(ErrorCode.NETWORK_ERROR);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(String value) throws IOException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    private void report(long done, long total) {
        DownloadListener l = listener;
        if (l != null) {
            l.handleProcess(done, total, videoId);
        }
    }

    private void finish(long size) {
        synchronized (this) {
            if (!current()) {
                return;
            }
            worker = null;
        }
        report(size, size);
        setStatus(FINISH);
    }

    private void fail(ErrorCode code) {
        synchronized (this) {
            if (!current()) {
                return;
            }
            worker = null;
            status = PAUSE;
        }
        DownloadListener l = listener;
        if (l != null) {
            l.handleException(code, PAUSE);
        }
    }
}
