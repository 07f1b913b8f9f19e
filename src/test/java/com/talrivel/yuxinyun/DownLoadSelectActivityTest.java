/*
 * Robolectric tests of the lesson download list opened from a course screen. Each test picks
 * lessons, taps the start button, then checks what got queued: a CC video record, an mp3 audio
 * record, two 96K video records, or nothing at all for an unbought paid lesson. setUp resets the
 * test backend and the static downloader state, and tearDown finishes every open screen. closeAll,
 * resetDownloads and signedInAs are public static so that other download tests run the same setup
 * and teardown.
 */
package com.talrivel.yuxinyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvelia.sdk.DownloadManager;
import com.talrivel.audio.database.AudioDataSet;
import com.talrivel.audio.database.AudioDownloadInfo;
import com.talrivel.course96k.activity.Video96play;
import com.talrivel.course96k.database.OwnDataSet;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.database.DataSet;
import com.talrivel.entity.DownloadInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownLoadSelectActivityTest {
    /**
     * JUnit makes a new instance for each test method, so each test drives its screens through a
     * fresh host.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Both resets are needed because the backend data and the downloader maps sit in statics
        // that survive from one test to the next.
        AppHost.backend().reset();
        resetDownloads();
    }

    @After
    public void tearDown() {
        closeAll(host);
    }

    /** Closes the screens while this test's receivers and services are still registered. */
    public static void closeAll(AppHost host) {
        // The loop re-reads current() after each finish, so screens stacked on one another are
        // closed one at a time until none is left.
        while (host.current() != null) {
            host.current().finish();
            host.settle(20);
        }
    }

    /** The 96K SDK and the CC downloaders are kept in static fields, which outlive a test's storage. */
    public static void resetDownloads() throws Exception {
        // Three static fields of the SDK's DownloadManager are reset by reflection. The
        // downloaders map is emptied in place, isInitialized goes back to false, and the status
        // listener goes back to null.
        for (String name : new String[]{"isInitialized", "downloaders", "onDownloadStatusChangedListener"}) {
            java.lang.reflect.Field field = DownloadManager.class.getDeclaredField(name);
            field.setAccessible(true);
            if (name.equals("downloaders")) {
                ((Map<?, ?>) field.get(null)).clear();
            } else {
                field.set(null, name.equals("isInitialized") ? (Object) false : null);
            }
        }
        // The app's Const class keeps a second downloaders map, which is emptied the same way.
        java.lang.reflect.Field field = com.talrivel.utils.Const.class.getDeclaredField("downloaders");
        field.setAccessible(true);
        ((Map<?, ?>) field.get(null)).clear();
    }

    public static void signedInAs(int userId) {
        AppHost.signIn(userId);
    }

    /** Opens the course screen and its download list, as its download button does. */
    private void openDownloads(int courseId) {
        // The two asserts fail at once if the download button did not open the list, with the
        // title text as a second check.
        host.openCourse(courseId);
        host.tap("@video_download");
        assertTrue(host.current() instanceof DownLoadSelectActivity);
        assertEquals("下载列表", ((TextView) host.view("@title_text")).getText().toString());
    }

    /** Taps a lesson and waits for its play check to select it. */
    private void choose(String lesson) {
        host.tap(lesson);
        // The selected colour is read from resources rather than written as a literal, so the wait
        // compares against the same int the screen sets.
        int blue = RuntimeEnvironment.getApplication().getResources().getColor(R.color.Blue);
        host.waitFor(() -> ((TextView) host.view(lesson)).getCurrentTextColor() == blue);
    }

    /**
     * Resolves a path under the external storage root that Robolectric emulates.
     */
    private static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    @Test
    public void ccVideoIsQueuedAndDownloaded() {
        openDownloads(1);
        choose("1.1 数一数");
        host.tap("开始下载");
        // Starting a CC video hands over to the player screen, which shows the list has closed.
        assertTrue(host.current() instanceof Video96play);
        // The record is keyed by the lesson id as a string and carries the course and chapter
        // names taken from the course data.
        DownloadInfo record = DataSet.getDownloadInfo("1002");
        assertEquals("cc1002", record.getVideoUrl());
        assertEquals("数与代数入门", record.getCourseName());
        assertEquals("第一章 认识数字", record.getParentName());
        // Path, size and progress are only checked after the record reaches status 400.
        host.waitFor(() -> record.getStatus() == 400);
        File file = external("268VideoDownload/1002.pcm");
        assertEquals(file.getPath(), record.getFilePath());
        // 524432 bytes is 524432 / 1048576 ≈ 0.50 MiB, which is why both halves of the progress
        // text read 0.50M.
        assertEquals(524432, file.length());
        assertEquals(100, record.getProgress());
        assertEquals("0.50M/0.50M", record.getProgressText());
    }

    /** The sign drawn beside a lesson. */
    private int sign(String lesson) {
        // The lesson's TextView sits directly in its row, so its parent is the row; Robolectric's
        // shadow reports which drawable resource the sign's background was created from.
        View row = (View) host.view(lesson).getParent();
        return shadowOf(row.findViewById(R.id.download_playType).getBackground()).getCreatedFromResId();
    }

    @Test
    public void mp3AudioIsQueuedAndDownloaded() {
        openDownloads(9);
        assertEquals(R.drawable.sign_audio_no, sign("零的故事"));
        choose("零的故事");
        host.tap("开始下载");
        // An audio download is confirmed by a toast and recorded in AudioDataSet, not in DataSet
        // like the video case.
        assertEquals("离线音频添加成功~", ShadowToast.getTextOfLatestToast());
        AudioDownloadInfo record = AudioDataSet.getDownloadInfos().get(0);
        assertEquals("audio/9002.mp3", record.getUrl());
        assertEquals("第一集 数字王国", record.getParentName());
        host.waitFor(() -> record.getStatus() == 1);
        // Audio files go under the public Pictures directory, not the external root used for
        // video, and are named audio_ plus the lesson id.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "268audiodownload/audio_9002.mp3");
        // The file length and the overall progress string are the same number, so progress is kept
        // as a byte count in text.
        assertEquals(1560032, file.length());
        assertEquals("1560032", record.getOverallprogress());
    }

    /**
     * Two 96K videos from two chapters, chosen before and after a lesson that is unchosen again: each record is keyed
     * by its download id, keeps its course for the offline play check and is named after its own chapter.
     */
    @Test
    public void k96VideosAreQueuedAndDownloaded() {
        // Lessons 1007 and 1008 are added to chapter 1001 of course 1 before the list opens, so
        // the list built from the backend shows them.
        for (String[] added : new String[][]{{"1007", "1.3 认识零"}, {"1008", "1.4 认识十"}}) {
            JSONObject lesson = new JSONObject();
            lesson.fluentPut("id", Integer.parseInt(added[0])).fluentPut("courseId", 1).fluentPut("parentId", 1001)
                    .fluentPut("name", added[1]).fluentPut("videotype", "96K").fluentPut("videourl", "k96v" + added[0])
                    .fluentPut("courseMinutes", 4);
            AppHost.backend().table("kpoints").add(lesson);
        }
        openDownloads(1);
        // Lesson 1.3 is chosen, then chapter two is opened and 2.1 chosen, then 1.4 is chosen and
        // tapped again. This leaves the lessons with urls k96v1007 and k96v1005 chosen.
        choose("1.3 认识零");
        host.tap("第二章 加减法");
        choose("2.1 十以内加法");
        choose("1.4 认识十");
        host.tap("1.4 认识十");
        int normal = RuntimeEnvironment.getApplication().getResources().getColor(R.color.text_color_normal);
        // Unchoosing shows as the row's text returning to the normal colour, read from resources
        // like the blue one.
        host.waitFor(() -> ((TextView) host.view("1.4 认识十")).getCurrentTextColor() == normal);
        host.tap("开始下载");
        host.waitFor(() -> host.current() instanceof Video96play);

        // Exactly two records show that the unchosen lesson 1.4 was not queued. Each record's id
        // is its video url followed by .1.10.
        assertEquals(2, OwnDataSet.getDownloadInfos().size());
        OwnDownloadInfo first = OwnDataSet.getDownloadInfos().stream()
                .filter(info -> "k96v1007.1.10".equals(info.getVideoId())).findFirst().get();
        OwnDownloadInfo second = OwnDataSet.getDownloadInfos().stream()
                .filter(info -> "k96v1005.1.10".equals(info.getVideoId())).findFirst().get();
        // Both records hold 1, the course id, even though their lesson ids differ.
        assertEquals(1, first.getKpointId());
        assertEquals("第一章 认识数字", first.getParentName());
        assertEquals(1, second.getKpointId());
        assertEquals("第二章 加减法", second.getParentName());
        assertEquals("96KVideo", second.getFileType());

        // Completion is read from the SDK's own download info rather than from the app's records.
        host.waitFor(() -> DownloadManager.getDownloadInfo("k96v1005.1.10").getStatus() == 4
                && DownloadManager.getDownloadInfo("k96v1007.1.10").getStatus() == 4);
        // The finished folder under the download cache holds a db file, a .96ke file named after
        // the video url, and three 4096-byte segments, seg0 to seg2.
        File dir = external(com.talrivel.utils.Address.DOWNLOAD_CACHE + "/k96v1005.1.10");
        assertTrue(new File(dir, "db").exists() && new File(dir, "k96v1005.96ke").exists());
        for (int i = 0; i < 3; i++) {
            assertEquals(4096, new File(dir, "seg" + i + ".ts").length());
        }

        // the finished lesson is found as already downloaded
        host.tap("@video_download");
        host.tap("第二章 加减法");
        host.tap("2.1 十以内加法");
        host.waitFor(() -> "该视频已经下载过".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void paidLessonIsRefusedUntilBought() {
        // User 1 is signed in, and course 2 is refused to this user.
        signedInAs(1);
        openDownloads(2);
        host.tap("1.1 认识长方形");
        host.waitFor(() -> "请购买后下载".equals(ShadowToast.getTextOfLatestToast()));
        host.tap("开始下载");
        // Tapping start after the refusal writes no record and still closes the list.
        assertTrue(DataSet.getDownloadInfos().isEmpty());
        assertNull(DataSet.getDownloadInfo("2002"));
        assertFalse(host.current() instanceof DownLoadSelectActivity);
    }
}
