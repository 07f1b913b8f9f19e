package com.talrivel.audio.database;

import static org.junit.Assert.assertEquals;

import com.talrivel.fragment.DownloadTabTest;
import com.talrivel.yuxinyun.AppHost;
import com.talrivel.yuxinyun.DownLoadSelectActivityTest;
import com.talrivel.yuxinyun.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        DownLoadSelectActivityTest.closeAll(host);
    }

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
        synchronized (AppHost.backend()) {
            DownloadTabTest.startAndOpenTab(host);
            host.tap("下载中");
            host.tap("第一周 日常对话-第2天 购物");
        }
        host.waitFor(() -> "stop".equals(record("audio/7003.mp3").getErreo()));
        assertEquals(0, record("audio/7003.mp3").getStatus());

        DownloadTabTest.choose(host, 9, "零的故事");
        host.tap("开始下载");
        host.waitFor(() -> record("audio/9002.mp3").getStatus() == 1);
    }
}
