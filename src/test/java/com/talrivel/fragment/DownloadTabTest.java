package com.talrivel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrivel.audio.CourseAudioPlayDownloadActivity;
import com.talrivel.audio.database.AudioDataSet;
import com.talrivel.audio.database.AudioDownloadInfo;
import com.talrivel.course96k.database.OwnDownloadInfo;
import com.talrivel.database.DataSet;
import com.talrivel.entity.DownloadInfo;
import com.talrivel.ijkview.IjkVideoView;
import com.talrivel.utils.Const;
import com.talrivel.yuxinyun.AppHost;
import com.talrivel.yuxinyun.DownLoadSelectActivityTest;
import com.talrivel.yuxinyun.MainActivity;
import com.talrivel.yuxinyun.MediaPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DownloadTabTest {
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

    /**
     * Chooses lessons in the download list of a course, opened as the course screen's download button does (or in
     * the list already open, for course 0).
     */
    public static void choose(AppHost host, int courseId, String... lessons) {
        // A course id of 0 means the download list is already open.
        if (courseId > 0) {
            host.openCourse(courseId);
            host.tap("@video_download");
        }
        // A chosen lesson turns blue; waiting for that confirms each tap took before the next.
        int blue = RuntimeEnvironment.getApplication().getResources().getColor(com.talrivel.yuxinyun.R.color.Blue);
        for (String lesson : lessons) {
            host.tap(lesson);
            host.waitFor(() -> ((TextView) host.view(lesson)).getCurrentTextColor() == blue);
        }
    }

    /** The system's back key on the current screen (a player left running may have hidden the course screen's own). */
    public static void back(AppHost host) {
        // Called directly because the screen's own back button may be hidden by a running player.
        host.current().onBackPressed();
        host.settle();
    }

    /** Starts the chosen downloads and goes back to the main screen's downloads tab. */
    public static void startAndOpenTab(AppHost host) {
        host.tap("开始下载");
        back(host);
        host.tap("下载");
    }

    /** Long-presses the list row showing the text and picks "删除" in its menu. */
    public static void delete(AppHost host, String row) {
        View view = host.view(row);
        // Walks up to the row that is a direct child of the list, since the long press must land
        // on the row rather than on its text.
        while (!(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        assertTrue(view.performLongClick());
        host.settle();
        host.tap("删除");
    }

    @Test
    public void ccVideoIsPausedResumedPlayedAndDeleted() {
        host.launch(MainActivity.class);
        DownloadInfo record;
        choose(host, 1, "1.1 数一数");
        synchronized (AppHost.backend()) {
            // the backend answers nothing while the test holds it, so the download stays at its start
            startAndOpenTab(host);
            host.tap("下载中");
            record = DataSet.getDownloadInfo("1002");
            // Download status: 200 while downloading, 300 paused, 400 finished.
            assertEquals(200, record.getStatus());
            host.settle(1200);
            host.tap("第一章 认识数字-1.1 数一数");
            assertEquals("暂停中", ((TextView) host.view("@downloading_progress")).getText().toString());
            host.settle();
            assertEquals(300, record.getStatus());
        }
        // Once released, the paused download stays at 300 and its file stays empty.
        host.settle(300);
        assertEquals(300, record.getStatus());
        assertEquals(0, new File(record.getFilePath()).length());

        host.tap("第一章 认识数字-1.1 数一数");
        host.waitFor(() -> record.getStatus() == 400);
        // A full download of this lesson is 524432 bytes.
        assertEquals(524432, new File(record.getFilePath()).length());
        // A finished row leaves the downloading list.
        assertNull(host.find("第一章 认识数字-1.1 数一数"));

        host.tap("已下载");
        host.tap("第一章 认识数字-1.1 数一数");
        assertTrue(host.current() instanceof MediaPlayActivity);
        // The player gets the local file path under "path".
        assertEquals(record.getFilePath(), host.current().getIntent().getStringExtra("path"));
        IjkVideoView player = (IjkVideoView) host.view("@my_videoView");
        host.waitFor(() -> player.getDuration() == 510000);
        host.current().finish();
        host.settle();

        delete(host, "第一章 认识数字-1.1 数一数");
        // Deleting removes both the record and its file.
        assertNull(DataSet.getDownloadInfo("1002"));
        assertFalse(new File(record.getFilePath()).exists());
        assertNull(host.find("第一章 认识数字-1.1 数一数"));
    }

    /** A finished mp3 lesson plays in the offline audio player, and its row is deleted by long press. */
    @Test
    public void mp3AudioIsPlayedAndDeleted() {
        host.launch(MainActivity.class);
        choose(host, 9, "零的故事");
        startAndOpenTab(host);
        // For mp3 downloads, status 1 means finished.
        host.waitFor(() -> AudioDataSet.getDownloadInfos().get(0).getStatus() == 1);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "268audiodownload/audio_9002.mp3");
        host.waitFor(() -> host.find("第一集 数字王国-零的故事") != null);
        assertTrue(host.texts().contains("1.49M"));

        host.tap("第一集 数字王国-零的故事");
        assertTrue(host.current() instanceof CourseAudioPlayDownloadActivity);
        assertEquals("mp3", host.current().getIntent().getStringExtra("temp"));
        assertTrue(host.texts().contains("零的故事"));
        host.settle(1200);
        // The total time shows once the file is read: 06:30.
        assertEquals("06:30", ((TextView) host.view("@audioPlay_totalTime")).getText().toString());
        host.tap("@audioPlay_back");

        // a file gone from the storage is not shown as playing, and the play button then does nothing
        File away = new File(file.getPath() + ".away");
        // The file is moved aside to look gone and moved back so that the delete below has a file
        // to remove.
        assertTrue(file.renameTo(away));
        host.tap("第一集 数字王国-零的故事");
        assertEquals("该音频无法播放", ShadowToast.getTextOfLatestToast());
        host.tap("@audioPlay_playBtn");
        host.tap("@audioPlay_back");
        assertTrue(away.renameTo(file));

        delete(host, "第一集 数字王国-零的故事");
        assertTrue(AudioDataSet.getDownloadInfos().isEmpty());
        assertFalse(file.exists());
        assertNull(host.find("第一集 数字王国-零的故事"));
    }

    /** The offline player opened on a downloaded 96K lesson, as the 96K downloaded list opens it, shows that lesson. */
    @Test
    public void k96LessonOpensAtTheTappedOne() {
        List<OwnDownloadInfo> lessons = new ArrayList<>();
        for (String name : new String[]{"第1天 问候", "第3天 问路"}) {
            OwnDownloadInfo info = new OwnDownloadInfo();
            info.setName(name);
            // The lessons get urls k96a7002.3.10 and k96a7004.3.10 (2 + 2 * index); the player is
            // opened with "k96a7004", the second one.
            info.setUrl("k96a700" + (2 + 2 * lessons.size()) + ".3.10");
            lessons.add(info);
        }
        host.launch(new Intent(RuntimeEnvironment.getApplication(), CourseAudioPlayDownloadActivity.class)
                .putExtra("url", "k96a7004").putExtra("temp", "96k").putExtra("ownDownloadInfo", (java.io.Serializable) lessons));
        assertEquals("第3天 问路", ((TextView) host.view("@audioPlay_title")).getText().toString());
    }

    /**
     * Four videos paused in an earlier session; one is resumed, and a row above it is deleted while it downloads:
     * its progress still goes to its own record.
     */
    @Test
    public void progressStaysWithItsVideoAfterARowAboveIsDeleted() throws Exception {
        String[][] lessons = {{"1002", "cc1002", "1.1 数一数"}, {"1003", "local1003", "1.2 比大小"},
                {"4002", "cc4002", "1.1 看懂图画"}, {"6002", "cc6002", "1.1 名词和代词"}};
        for (String[] lesson : lessons) {
            // Each record starts paused (300) at progress 0, as left by an earlier session.
            DataSet.addDownloadInfo(new DownloadInfo(1, 1001, Integer.parseInt(lesson[0]), "课程", "course/1.png", "第一章",
                    lesson[2], "", lesson[1], 0, "", 300, new Date(), 0, Const.createFile(lesson[0]).getPath()));
        }
        // rows holds the record objects the list updates, so their status can be read after the
        // list has changed.
        List<DownloadInfo> rows = DataSet.getDownloadInfos();
        host.launch(MainActivity.class);
        host.tap("下载");
        host.tap("下载中");
        synchronized (AppHost.backend()) {
            host.tap("第一章-" + rows.get(2).getVideoName());
            host.settle(1200);
            // the row above is deleted from its swipe menu
            ((com.baoyz.swipemenulistview.SwipeMenuListView) host.view("@downloading_listview")).smoothOpenMenu(0);
            host.settle();
            host.tap("删除");
            assertNull(DataSet.getDownloadInfo("" + rows.get(0).getVideoId()));
            host.settle(1200);
        }
        // the download ends while the main thread waits, so the list's next progress tick comes after it; the list
        // then starts its first paused video, which the backend holds
        Thread.sleep(2500);
        synchronized (AppHost.backend()) {
            host.settle();
            // The resumed video finished at 100; the next paused one (row 1) has started, and row
            // 3 is untouched.
            assertEquals(400, rows.get(2).getStatus());
            assertEquals(100, rows.get(2).getProgress());
            assertEquals(200, rows.get(1).getStatus());
            assertEquals(300, rows.get(3).getStatus());
            assertEquals(0, rows.get(3).getProgress());
        }
    }

    /**
     * A waiting audio row scrolled into a paused video row's place shows no progress of its own, as a new row does;
     * the list's two progress timers end with the main screen.
     */
    @Test
    public void waitingAudioRowShowsNoOtherRowsProgressAndTimersEndWithTheScreen() {
        // Eight paused video rows at 30% ("3M/10M") make the list scroll, so row views get reused.
        for (int id = 1; id <= 8; id++) {
            DataSet.addDownloadInfo(new DownloadInfo(1, 1001, id, "课程", "", "第一章", "视频" + id, "", "cc" + id, 30,
                    "3M/10M", 300, new Date(), 0, "/" + id));
        }
        AudioDownloadInfo audio = new AudioDownloadInfo();
        audio.setUrl("audio_9002.mp3");
        audio.setAudioName("零的故事");
        audio.setParentName("第一集");
        // An empty error text leaves the audio row waiting, not stopped.
        audio.setErreo("");
        AudioDataSet.addDownloadInfo(audio);
        host.launch(MainActivity.class);
        // Threads present before the tab opens are left out, so only the tab's timers are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        host.tap("下载");
        host.tap("下载中");
        ListView list = (ListView) host.view("@downloading_listview");
        // Scrolling to the last row puts the audio row into a view that showed a video row's
        // progress.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            list.scrollListBy(list.getHeight() / 3);
            host.settle(50);
        }
        View row = host.view("第一集-零的故事");
        while (!(row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        assertEquals("", ((TextView) row.findViewById(com.talrivel.yuxinyun.R.id.downloading_progressText)).getText().toString());
        assertEquals("", ((TextView) row.findViewById(com.talrivel.yuxinyun.R.id.downloading_progress)).getText().toString());

        List<Thread> timers = Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().startsWith("Timer-") && !before.contains(thread)).collect(Collectors.toList());
        assertEquals(2, timers.size());
        host.current().finish();
        // Finishing the main screen must end both timer threads.
        host.waitFor(() -> timers.stream().noneMatch(Thread::isAlive));
    }
}
