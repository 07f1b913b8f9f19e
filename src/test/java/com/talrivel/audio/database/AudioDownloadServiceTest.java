/*
 * Robolectric tests of the audio download service, driven through the course download list and the
 * main screen's downloads tab. Records are looked up in AudioDataSet by URL. In them, status 1
 * marks a finished download, while status 0 together with getErreo "stop" or "error" marks a
 * paused or failed one. The backend and the download records are reset before each test, and open
 * screens are closed after it.
 */
package com.talrivel.audio.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.talrivel.fragment.DownloadTabTest;
import com.talrivel.utils.Address;
import com.talrivel.yuxinyun.AppHost;
import com.talrivel.yuxinyun.DownLoadSelectActivityTest;
import com.talrivel.yuxinyun.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AudioDownloadServiceTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.backend().reset();
        DownLoadSelectActivityTest.resetDownloads();
    }

    @After
    public void tearDown() {
        // Closes the screens the test opened, so the next test starts with none of them running.
        DownLoadSelectActivityTest.closeAll(host);
    }

    /**
     * A linear search by URL that returns null when no record has that URL.
     */
    private static AudioDownloadInfo record(String url) {
        for (AudioDownloadInfo info : AudioDataSet.getDownloadInfos()) {
            if (info.getUrl().equals(url)) {
                return info;
            }
        }
        return null;
    }

    /** After an mp3 download is paused in the downloads tab, audio queued next is still downloaded. */
    @Test
    public void audioQueuedAfterAPauseIsDownloaded() {
        host.launch(MainActivity.class);
        DownloadTabTest.choose(host, 7, "第2天 购物");
        // Holding the backend's monitor makes any backend code that synchronizes on it wait, so
        // the pause is tapped before the download can finish.
        synchronized (AppHost.backend()) {
            DownloadTabTest.startAndOpenTab(host);
            host.tap("下载中");
            host.tap("第一周 日常对话-第2天 购物");
        }
        // A paused mp3 is marked by "stop" with status 0, not by removing its record.
        host.waitFor(() -> "stop".equals(record("audio/7003.mp3").getErreo()));
        assertEquals(0, record("audio/7003.mp3").getStatus());

        DownloadTabTest.choose(host, 9, "零的故事");
        host.tap("开始下载");
        // Status 1 means this later audio finished despite the earlier pause.
        host.waitFor(() -> record("audio/9002.mp3").getStatus() == 1);
    }

    /**
     * A stalled answer and an answer for a lesson the server no longer has end the download with an error, fresh or
     * resumed, without saving the answer as the file; a partial file left behind is replaced by the whole answer of a
     * server that ignores Range.
     */
    @Test
    public void failedAnswersAreNotSavedAndAPartialFileIsReplaced() throws Exception {
        host.launch(MainActivity.class);
        DownloadTabTest.choose(host, 9, "零的故事");
        synchronized (AppHost.backend()) {
            host.tap("开始下载");
            // The backend stays locked for 11 seconds, so the service sees a stalled answer and
            // marks the record "error".
            host.settle(11000);
            assertEquals("error", record("audio/9002.mp3").getErreo());
        }
        JSONObject lesson = AppHost.backend().find("kpoints", "id", 9002);
        // With kpoint 9002 removed, the lesson no longer exists on the server for the retries
        // below.
        AppHost.backend().table("kpoints").remove(lesson);
        Intent service = new Intent(RuntimeEnvironment.getApplication(), AudioDownloadService.class);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "268audiodownload/audio_9002.mp3");
        // The first pass resumes with no file on disk. The second leaves a 1000-byte partial file.
        // Both passes must end in "error" with status 0 and no file left behind.
        for (int partial : new int[]{0, 1000}) {
            if (partial > 0) {
                Files.write(file.toPath(), new byte[partial]);
            }
            RuntimeEnvironment.getApplication().startService(service);
            host.settle();
            host.waitFor(() -> "error".equals(record("audio/9002.mp3").getErreo()));
            assertEquals(0, record("audio/9002.mp3").getStatus());
            assertFalse(file.exists());
        }

        // The lesson is restored and a 1000-byte partial file is left on disk. The finished file
        // must have the full length of the server's answer, not 1000 bytes plus it.
        AppHost.backend().table("kpoints").add(lesson);
        Files.write(file.toPath(), new byte[1000]);
        RuntimeEnvironment.getApplication().startService(service);
        host.waitFor(() -> record("audio/9002.mp3").getStatus() == 1);
        // Downloads the same URL directly to get the expected full length.
        try (InputStream in = new URL(Address.IMAGE_NET + "audio/9002.mp3").openStream()) {
            assertEquals(in.readAllBytes().length, file.length());
        }
    }
}
