/*
 * Tests the audio lesson service with user 1 signed in. A downloaded lesson played offline sends a
 * play-state broadcast and records two learn marks. Starts that cannot play end without that
 * broadcast, and the media server reports an error for an unknown stream id. downloaded() prepares
 * the SDK download manager in a given folder, downloads a file and records it in the local
 * download data set, and localUrl() gets a local URL for the file to put in the service's intent.
 */
package com.talrivel.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.calvelia.sdk.DownloadManager;
import com.calvelia.sdk.MediaServer;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.entity.PublicEntity;
import com.talrivel.utils.Address;
import com.talrivel.utils.AudioBroadcastState;
import com.talrivel.yuxinyun.AppHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class LessonServiceTest {
    private final AppHost host = new AppHost();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        AppHost.backend().reset();
        AppHost.signIn(1);
    }

    /** A finished 96K audio download of the lesson, recorded as the download screens record it. */
    private String downloaded(String dir, String videoUrl) throws Exception {
        // a new process: the SDK's download folder is this test's
        java.lang.reflect.Field initialized = DownloadManager.class.getDeclaredField("isInitialized");
        // The init flag is static, so clearing it by reflection makes init run again with this
        // test's folder instead of a folder kept from an earlier test in the same JVM.
        initialized.setAccessible(true);
        initialized.set(null, false);
        // One-element arrays let the anonymous listeners store results that the waits can read.
        boolean[] ready = {false};
        DownloadManager.init(dir, new DownloadManager.OnDownloaderInitCompleteListener() {
            @Override
            public void onComplete() {
                ready[0] = true;
            }

            @Override
            public void onError(Exception e) {
            }
        });
        host.waitFor(() -> ready[0]);
        String id = DownloadManager.add(videoUrl, 3, 10);
        DownloadManager.start(id);
        host.waitFor(() -> DownloadManager.getDownloadInfo(id).getStatus() == 4);
        // This record in the local data set, with file type "96K", lists the lesson among the
        // finished downloads. The failing offline start in the next test has no such record.
        OwnDataSet.init(app);
        OwnDownloadInfo info = new OwnDownloadInfo();
        info.setVideoId(id);
        info.setUrl(id);
        info.setName("第1天 问候");
        info.setFileType("96K");
        OwnDataSet.addDownloadInfo(info);
        return id;
    }

    private String localUrl(String path) {
        String[] url = {null};
        MediaServer.prepareLocalFileAsync(path, 3, 10, new MediaServer.OnPreparedListener() {
            @Override
            public void onPrepared(String prepared) {
                url[0] = prepared;
            }

            @Override
            public void onPrepared(org.json.JSONObject jsonObject) {
            }

            @Override
            public void onError() {
            }
        });
        return url[0];
    }

    @Test
    public void offlineListeningRecordsLearnTimeForTheUser() throws Exception {
        // Download and playback both use the same folder: external storage plus the app's download
        // cache path.
        String dir = Environment.getExternalStorageDirectory().getPath() + Address.DOWNLOAD_CACHE;
        downloaded(dir, "k96a7002");
        Intent intent = new Intent(app, LessonService.class);
        intent.putExtra(AudioBroadcastState.AUDIOURL, localUrl(dir + "/k96a7002"));
        // The service is created and then started with flags 0 and start id 1, with the local URL
        // in its intent.
        ServiceController<LessonService> service = Robolectric.buildService(LessonService.class, intent).create()
                .startCommand(0, 1);
        // Robolectric's shadow application records sent broadcasts, and a PLAYSTATE action among
        // them means playback began.
        host.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> AudioBroadcastState.PLAYSTATE.equals(sent.getAction())));
        // Destroying the service ends the listening session and leads to the second learn record.
        service.destroy();
        // the start and end marks, as "sign userId"
        JSONArray records = AppHost.backend().table("learnRecords");
        // The records are written without blocking, so the loop polls for up to 5 seconds until
        // two appear.
        long end = System.currentTimeMillis() + 5000;
        while (records.size() < 2 && System.currentTimeMillis() < end) {
            host.settle(50);
        }
        List<String> marks = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            marks.add(records.getJSONObject(i).getIntValue("sign") + " " + records.getJSONObject(i).getIntValue("userId"));
        }
        // Both marks belong to user 1, and sign 2 is recorded before sign 1.
        assertEquals(Arrays.asList("2 1", "1 1"), marks);
    }

    @Test
    public void serviceThatCannotPlayEndsWithoutPlaying() throws Exception {
        // an offline start for audio that is not among the finished downloads
        OwnDataSet.init(app);
        String dir = Environment.getExternalStorageDirectory().getPath() + Address.DOWNLOAD_CACHE;
        Intent offline = new Intent(app, LessonService.class).putExtra(AudioBroadcastState.AUDIOURL, localUrl(dir + "/k96a7002"));
        // Created, started and destroyed in one chain, so this service gets no playable source.
        Robolectric.buildService(LessonService.class, offline).create().startCommand(0, 1).destroy();
        // bound and unbound, never started
        Robolectric.buildService(LessonService.class).create().bind().unbind().destroy();
        // ended before the lesson's address came
        PublicEntity course = JSON.parseObject("{entity:{courseKpoints:[{childKpoints:[{id:7002}]}]}}", PublicEntity.class);
        Intent online = new Intent(app, LessonService.class).putExtra("thisAudioEntity", course);
        Robolectric.buildService(LessonService.class, online).create().startCommand(0, 1).destroy();
        // Lets 2 s pass so that any late callback from the three services can run before the check
        // that none sent PLAYSTATE.
        host.settle(2000);
        assertFalse(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> AudioBroadcastState.PLAYSTATE.equals(sent.getAction())));
    }

    @Test
    public void lessonTheStreamsiteLacksIsReportedAsAnError() {
        boolean[] error = {false};
        // Calls the media server directly with a stream id the backend does not have, and the test
        // passes once onError fires.
        MediaServer.prepareNetworkStreamAsync("k96a9999", false, new MediaServer.OnPreparedListener() {
            @Override
            public void onPrepared(String url) {
            }

            @Override
            public void onPrepared(org.json.JSONObject jsonObject) {
            }

            @Override
            public void onError() {
                error[0] = true;
            }
        });
        host.waitFor(() -> error[0]);
    }
}
