/*
 * Bound and started Android service that downloads pending audio records one at a time into a
 * folder under the public Pictures directory. A start command collects every cached record with
 * status 0, clears the first one's error text and enqueues an OkHttp request for it. Callbacks on
 * OkHttp's thread stream the bytes to disk and post PROG, OK or ERROR to a handler. The handler
 * updates the record, broadcasts the result and starts the next pending record. Bound clients read
 * the shared fields through the binder and can set cancelled, which ends the copy loop; stop keeps
 * a second download from starting while one runs.
 */
package com.talrivel.audio.database;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.talrivel.utils.Address;
import com.talrivel.utils.ParamsUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 音频下载的类
 */
public class AudioDownloadService extends Service {

    /**
     * Created in onCreate, which Android runs before any start command or bind, so downloadAudio
     * always has a client.
     */
    private OkHttpClient okHttpClient;
    /**
     * Holds the url with every "/" replaced by "_", which is also the file name. It is set to ""
     * after a download ends.
     */
    private String title;//当前下载文件的名字
    /**
     * This field is set from the binder and from the handler, and is read on the OkHttp callback thread
     * inside the save loops. It is not volatile.
     */
    private boolean cancelled;//是否暂停下载
    private List<AudioDownloadInfo> downloadInfos;//下载列表
    /**
     * Rebuilt from the cache on each start and after each completed download; the handler reaches
     * the current record as pendingInfos.get(number).
     */
    private List<AudioDownloadInfo> pendingInfos;//要下载的列表
    public static final int GET = 1;
    public static final int POST = 2;
    /**
     * ERROR, PROG and OK are the what codes that the callbacks post and the handler's switch
     * reads.
     */
    public static final int ERROR = 3;//url请求出错
    public static final int PROG = 4;//下载进度
    public static final int OK = 5;//下载完成

    /**
     * Bytes written so far, counting bytes already on disk when resuming; each save resets it to 0
     * before copying.
     */
    private long finalSum;//记录要下载的某一集的具体数字
    /**
     * Percentage as a string from the latest PROG message; nothing resets it, so it keeps the last
     * value after a download ends.
     */
    private String progress;//记录要下载的某一集的进度
    /**
     * Nothing here changes it, so the queue always takes the head of the freshly rebuilt pending
     * list.
     */
    private int number = 0;//记录要下载的某一集的的编号。0表示是下载列表的第一集
    private int num;//记录要下载的某一集的的进度，单纯的数字
    /**
     * For a resumed download this is the remaining length the server reports plus the bytes
     * already on disk, so percentages refer to the whole file. OkHttp reports -1 when the length
     * is unknown.
     */
    private long total;//要下载的文件的大小
    /**
     * true means idle. It is set false just before a request is enqueued and back to true by the
     * handler on error, on pause or when nothing is left.
     */
    private boolean stop = true;//下载状态

    private DownloadBinder binder = new DownloadBinder();

    public class DownloadBinder extends Binder {

        //获取当前下载内容的title
        public String getTitle() {
            return title;
        }

        //获取当前下载内容的进度 数字
        public int getNumber() {
            // Parses the latest progress string. If it is null or not a number, the exception is
            // swallowed and the previous num is returned, which is 0 before any parse succeeds.
            try {
                num = Integer.parseInt(progress);
            } catch (Exception e) {

            }
            return num;
        }

        //获取当前下载内容的进度 字符串
        public String getProgress() {
            return progress;
        }

        /**
         * Both size getters pass a byte count to ParamsUtil.byteToM: total is the whole file,
         * finalSum the bytes written so far.
         */
        public String getTotal_M() {
            return ParamsUtil.byteToM(total);
        }

        public String getFinalSum_M() {
            return ParamsUtil.byteToM(finalSum);
        }

        public boolean isStop() {
            return stop;
        }

        /**
         * true makes the running save loop stop before its next read, and the handler then treats
         * the OK that follows as a pause. The HTTP call itself is not cancelled.
         */
        public void setCancelled(boolean cancelled) {
            AudioDownloadService.this.cancelled = cancelled;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        //在onCreate()方法进行初始化
        okHttpClient = new OkHttpClient();//创建OkHttpClient对象
        // A stalled connection fails after 10 seconds without data (OkHttp's own default), so the
        // download ends with an error instead of waiting indefinitely.
        okHttpClient.setReadTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setWriteTimeout(10, TimeUnit.SECONDS);
        okHttpClient.setConnectTimeout(10, TimeUnit.SECONDS);

    }

    /**
     * Each start command restarts from the current cache. A start while a download is running
     * begins nothing; the queue goes on with the next pending record when that download ends.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!stop) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Clears a pause or error flag left from an earlier run so the new save loop can copy
        // bytes.
        cancelled = false;
        downloadInfos = AudioDataSet.getDownloadInfos();
        pendingInfos = new ArrayList<AudioDownloadInfo>();
        if (downloadInfos != null && downloadInfos.size() > 0) {
            for (int i = 0; i < downloadInfos.size(); i++) {
                // Records that ended in error or were paused keep status 0 and so are queued
                // again.
                if (downloadInfos.get(i).getStatus() == 0) {
                    pendingInfos.add(downloadInfos.get(i));
                }
            }
            if (pendingInfos != null && pendingInfos.size() > 0) {
                title = pendingInfos.get(number).getUrl();
                // Example: url a/b.mp3 gives file name a_b.mp3, so the file sits directly in the
                // download folder and a later resume finds it by the same name.
                title = title.replace("/", "_");
                // The cleared error text is written to cache and table before the request starts.
                pendingInfos.get(number).setErreo("");
                AudioDataSet.updateDownloadInfo(pendingInfos.get(number), pendingInfos.get(number).getUrl());
                //开始下载
                stop = false;
                // stop is already false, so a start command that arrives while this request runs
                // is ignored.
                downloadAudio(Address.IMAGE_NET + pendingInfos.get(number).getUrl(), title);
            } else {
                // With nothing pending, the service stops itself right away.
                AudioDownloadService.this.stopSelf();
            }

        } else {
            AudioDownloadService.this.stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Built with the no-argument constructor while the service object is created, which Android
     * does on the main thread. Messages from OkHttp's background callbacks are therefore handled
     * there, and all record updates and broadcasts run on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //错误
                case ERROR:
                    // No OK follows an error, so the service stops here; the record stays pending
                    // and a later start tries it again.
                    pendingInfos.get(number).setErreo("error");
                    AudioDataSet.updateDownloadInfo(pendingInfos.get(number), pendingInfos.get(number).getUrl());
                    Intent errorIntent = new Intent();
                    errorIntent.setAction("ErreoAudio");
                    AudioDownloadService.this.sendBroadcast(errorIntent);
                    cancelled = true;
                    stop = true;
                    AudioDownloadService.this.stopSelf();
                    break;
                //进度
                case PROG:
                    // msg.obj is the percentage string built in the save loops.
                    progress = msg.obj + "";
                    break;
                //OK
                case OK:
                    try {
                        // When cancelled was set, the loop left early. The partial file stays on
                        // disk for a later Range resume, and the record keeps status 0 with erreo
                        // "stop".
                        if (cancelled) {
                            title = "";
                            pendingInfos.get(number).setErreo("stop");
                            AudioDataSet.updateDownloadInfo(pendingInfos.get(number), pendingInfos.get(number).getUrl());
                            stop = true;
                            AudioDownloadService.this.stopSelf();
                        } else {
                            //将下载状态修改
                            List<AudioDownloadInfo> downloadInfosAudio = AudioDataSet.getDownloadInfos();
                            // The cache scan only confirms the record is still cached; a record
                            // removed during its download is neither marked done nor broadcast.
                            if (downloadInfosAudio != null && downloadInfosAudio.size() > 0) {
                                for (int i = 0; i < downloadInfosAudio.size(); i++) {
                                    if (pendingInfos.get(number).getUrl().equals(downloadInfosAudio.get(i).getUrl())) {
                                        pendingInfos.get(number).setStatus(1);
                                        // Example: a resume with 3000 bytes on disk and 1000
                                        // remaining stores "4000".
                                        pendingInfos.get(number).setOverallprogress(total + "");
                                        pendingInfos.get(number).setErreo("");
                                        AudioDataSet.updateDownloadInfo(pendingInfos.get(number), pendingInfos.get(number).getUrl());
                                        Intent intent = new Intent();
                                        intent.setAction("audio_success");
                                        AudioDownloadService.this.sendBroadcast(intent);
                                    }
                                }
                            }
                            //接着下
                            downloadInfos = AudioDataSet.getDownloadInfos();
                            // The list is rebuilt from the cache, so the record just marked 1
                            // drops out and records added during the download join the queue.
                            pendingInfos.clear();
                            title = "";
                            if (downloadInfos != null && downloadInfos.size() > 0) {
                                for (int i = 0; i < downloadInfos.size(); i++) {
                                    if (downloadInfos.get(i).getStatus() == 0) {
                                        pendingInfos.add(downloadInfos.get(i));
                                    }
                                }
                                // stop goes true first and turns false only if another record is
                                // pending, so the service is idle before stopSelf.
                                stop = true;
                                if (pendingInfos != null && pendingInfos.size() > 0) {
                                    stop = false;
                                    // Clearing cancelled lets the next save loop run.
                                    cancelled = false;
                                    title = pendingInfos.get(number).getUrl();
                                    title = title.replace("/", "_");
                                    pendingInfos.get(number).setErreo("");
                                    AudioDataSet.updateDownloadInfo(pendingInfos.get(number), pendingInfos.get(number).getUrl());
                                    //开始下载
                                    downloadAudio(Address.IMAGE_NET + pendingInfos.get(number).getUrl(), title);
                                } else {
                                    AudioDownloadService.this.stopSelf();
                                }
                            } else {
                                AudioDownloadService.this.stopSelf();
                            }
                        }
                    } catch (Exception e) {

                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    //下载音频文件
    public void downloadAudio(final String url, final String title) {
        // The folder path is built the same way here and in both save methods; all three must
        // agree, or a resume will not find the partial file.
        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES)
                + "/268audiodownload");
        if (!dir.exists()) {
            dir.mkdirs(); // 表示创建多级目录
        }

        File file = new File(dir, title);
        if (file.exists()) {  //这里实现断点续传
            // A server that honours Range answers 206 with the rest, which saveFile appends; a
            // full-content reply replaces the existing bytes.
            String range = "bytes=" + file.length() + "-";
            // Example: 3000 bytes on disk give the header bytes=3000-, asking for everything from
            // byte 3000 on.
            Request request = new Request.Builder()
                    .url(url)
                    .header("Range", range)
                    .tag(this)
                    .build();
            // enqueue runs the call on OkHttp's own thread, so this method returns at once and
            // results come back only as handler messages.
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    // A connection failure or timeout posts ERROR; the handler does not read
                    // msg.obj for ERROR, so the text only travels with the message.
                    handler.obtainMessage(ERROR, request.urlString() + e.getLocalizedMessage()).sendToTarget();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    try {
                        saveFile(response, title);
                        // OK is also posted when the loop stopped on cancel; the handler tells the
                        // two cases apart by cancelled.
                        handler.obtainMessage(OK, "下载完成").sendToTarget();
                    } catch (IOException e) {
                        handler.obtainMessage(ERROR, e.getLocalizedMessage()).sendToTarget();
                        e.printStackTrace();
                    }
                }
            });
        } else {  //开始下载
            // With no partial file, a plain GET fetches the whole file.
            Request request = new Request.Builder()
                    .url(url)
                    .tag(this)
                    .build();
            okHttpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    handler.obtainMessage(ERROR, request.urlString() + e.getLocalizedMessage()).sendToTarget();
                }

                @Override
                public void onResponse(Response response) throws IOException {
                    try {
                        saveFileFromStart(response, title);
                        handler.obtainMessage(OK, "下载完成").sendToTarget();
                    } catch (IOException e) {
                        handler.obtainMessage(ERROR, e.getLocalizedMessage()).sendToTarget();
                        e.printStackTrace();
                    }
                }
            });
        }
    }


    //保存下载的文件（续传，追加到已有文件）
    public File saveFile(Response response, String title) throws IOException {
        // Appends a Range reply to the partial file and posts a percentage after every chunk of up
        // to 2048 bytes.
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        long sum = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // For a 206 reply this is only the remaining length; the file's existing size is added
            // below.
            total = response.body().contentLength();
            finalSum = 0;
            File dir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES)
                    + "/268audiodownload");
            if (!dir.exists()) {
                dir.mkdirs(); // 表示创建多级目录
            }

            final File file = new File(dir, title);
            // Only a 206 reply continues the partial file. A server that ignores Range answers 200
            // with the whole file, which replaces it; after an error reply (for example 404 or 416)
            // nothing is appended and the next try starts afresh.
            if (response.code() != 206) {
                file.delete();
            }
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // Example: 3000 bytes on disk and a 206 reply of 1000 give total 4000. After a 200
            // reply the file was deleted above, so file.length() is 0 and total is the full
            // length.
            total += file.length();
            // Append mode continues the partial file; after the delete above it starts a new empty
            // one.
            fos = new FileOutputStream(file, true);
            // sum starts at the existing size, so progress counts from where the file left off.
            sum += file.length();
            // cancelled is checked before each read, so a pause takes effect once the current read
            // returns, and the bytes written so far stay on disk.
            while (!cancelled) {
                len = is.read(buf);
                if (len == -1) {
                    break;
                }
                sum += len;
                fos.write(buf, 0, len);
                finalSum = sum;
                // This is an integer percentage of the full file, for example 2000*100/4000 = 50.
                // If total is 0, it throws ArithmeticException, which reaches ERROR as an
                // IOException only when wrapped. Otherwise it escapes the callback.
                handler.obtainMessage(PROG, String.valueOf((finalSum * 100) / total)).sendToTarget();
            }
            fos.flush();
            return file;

        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {
                }
        }
    }

    //保存下载的文件（从头下载）
    public File saveFileFromStart(Response response, String title) throws IOException {
        // Writes the whole reply to the file, replacing any file of that name, and posts
        // percentages the same way saveFile does.
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        long sum = 0;
        FileOutputStream fos = null;
        try {
            is = response.body().byteStream();
            // An error reply (for example 404) is not the audio file.
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            // Read only after the status check, so an error reply leaves total and finalSum from
            // the previous download.
            total = response.body().contentLength();
            finalSum = 0;
            File dir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES)
                    + "/268audiodownload");
            if (!dir.exists()) {
                dir.mkdirs(); // 表示创建多级目录
            }

            final File file = new File(dir, title);
            // Opened without append, so any existing file of that name is truncated first.
            fos = new FileOutputStream(file);
            while (!cancelled) {
                len = is.read(buf);
                if (len == -1) {
                    break;
                }
                sum += len;
                fos.write(buf, 0, len);
                finalSum = sum;
                // Example: 1024 of 4096 bytes gives 25.
                handler.obtainMessage(PROG, String.valueOf((sum * 100) / total)).sendToTarget();
            }
            fos.flush();
            return file;

        } finally {
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {

                }
            if (fos != null)
                try {
                    fos.close();
                } catch (IOException e) {

                }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
