/*
 * Robolectric tests of the my-downloads screen and the offline players behind it. Lessons are
 * first queued through a course's download list. The tests then check the downloading and
 * downloaded tabs, the video/audio filter, delete, one-tap retry after a failure, offline video
 * served by the SDK's local media server, and the order of offline audio. Each test starts from a
 * reset backend and cleared downloader statics, using the helpers of DownLoadSelectActivityTest,
 * and finishes all screens afterwards.
 */
package com.talrivel.yuxinyun;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.calvelia.sdk.DownloadInfo;
import com.calvelia.sdk.DownloadManager;
import com.calvelia.sdk.MediaServer;
import com.talrivel.course96k.activity.Downloads268Fragment;
import com.talrivel.course96k.activity.OfflinePlay268Activity;
import com.talrivel.course96k.activity.Video96play;
import com.talrivel.fragment.DownloadTabTest;
import com.talrivel.ijkview.IjkVideoView;
import com.talrivel.utils.Address;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadsActivityTest {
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

    private static int status(String id) {
        // A missing SDK record gives 0 rather than a null dereference, so a wait can start polling
        // before the download is registered.
        DownloadInfo info = DownloadManager.getDownloadInfo(id);
        return info == null ? 0 : info.getStatus();
    }

    /** Queues 96K lessons of a course from its download list and waits until the list closes. */
    private void queue(int courseId, String... lessons) {
        // Chooses the lessons, starts them, waits for the player the list hands over to, then goes
        // back so the next step starts from the screen behind it.
        DownloadTabTest.choose(host, courseId, lessons);
        host.tap("开始下载");
        host.waitFor(() -> host.current() instanceof Video96play);
        DownloadTabTest.back(host);
    }

    /** Opens my downloads, as the Me tab's entry does. */
    private void openDownloads() {
        host.launch(DownloadsActivity.class);
    }

    private static File folder(String id) {
        // A download's folder is the id under DOWNLOAD_CACHE on external storage; the tests below
        // look for the SDK's files there.
        return new File(Environment.getExternalStorageDirectory(), Address.DOWNLOAD_CACHE + "/" + id);
    }

    private static byte[] get(String url) throws Exception {
        // Reads a whole response body, here from the local media server; try-with-resources closes
        // the stream even if reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void k96ListsStopStartSwitchAndDelete() {
        // Course 7's audio lesson is queued first, so it is still around when the video is checked
        // later.
        queue(7, "第1天 问候");
        host.openCourse(1);
        host.tap("@video_download");
        host.tap("第二章 加减法");
        DownloadTabTest.choose(host, 0, "2.1 十以内加法");
        String video = "k96v1005.1.10";
        String row = "第二章 加减法-2.1 十以内加法";
        synchronized (AppHost.backend()) {
            // the backend answers nothing while the test holds it, so the video waits for its address
            host.tap("开始下载");
            DownloadTabTest.back(host);
            openDownloads();
            host.tap("下载中");
            // The wait needs both conditions: the SDK reports status 3, and the row is on the
            // downloading tab, so the tap below reaches a listed row.
            host.waitFor(() -> status(video) == 3 && host.find(row) != null);
            host.tap(row);
        }
        // Once the backend is released, the tap made while it was held takes the video to status
        // 6, and the pause label shows.
        host.waitFor(() -> status(video) == 6);
        assertTrue(host.texts().contains("暂停"));
        // A second tap resumes the video. When it finishes it leaves the downloading tab, and the
        // audio queued first has finished too.
        host.tap(row);
        host.waitFor(() -> status(video) == 4 && status("k96a7002.3.10") == 4);
        assertNull(host.find(row));

        // The downloaded tab titles a course with a video or audio suffix. The text_fillter menu
        // narrows the rows to audio or video courses.
        host.tap("已下载");
        host.waitFor(() -> host.find(row) != null);
        assertTrue(host.texts().contains("数与代数入门(视频)"));
        assertTrue(host.texts().contains("第一周 日常对话-第1天 问候"));
        host.tap("@text_fillter");
        host.tap("音频课程");
        assertNull(host.find(row));
        assertTrue(host.texts().contains("英语听力每日练(音频)"));
        host.tap("@text_fillter");
        host.tap("视频课程");
        assertNotNull(host.find(row));
        assertNull(host.find("第一周 日常对话-第1天 问候"));

        // The folder disappears only some time after the delete toast, hence the wait. Afterwards
        // only the audio lesson's record remains in OwnDataSet.
        DownloadTabTest.delete(host, row);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        host.waitFor(() -> !folder(video).exists());
        assertNull(host.find(row));
        assertEquals(1, com.talrivel.course96k.database.OwnDataSet.getDownloadInfos().size());
    }

    /**
     * A finished 96K video of a members' course, after the app has started again: refused without membership, then
     * played from this machine.
     */
    @Test
    public void finishedK96VideoPlaysOfflineForMembersAfterARestart() throws Exception {
        DownLoadSelectActivityTest.signedInAs(2);
        queue(2, "1.2 周长和面积");
        String id = "k96v2003.1.10";
        host.waitFor(() -> status(id) == 4);
        String row = "第一章 平面图形-1.2 周长和面积";

        // the app starts again in a new process: the SDK finds the download on disk
        DownLoadSelectActivityTest.closeAll(host);
        // Clearing the statics before calling onCreate again means the later status comes from
        // what the new start builds, not from the old map.
        DownLoadSelectActivityTest.resetDownloads();
        RuntimeEnvironment.getApplication().onCreate();
        host.waitFor(() -> status(id) == 4);

        DownLoadSelectActivityTest.signedInAs(1);
        openDownloads();
        host.tap(row);
        // User 1 gets the members-only toast and stays on the list; back_layout closes it before
        // user 2 tries.
        host.waitFor(() -> "此为会员课程,您尚未购买会员!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.current() instanceof DownloadsActivity);
        host.tap("@back_layout");

        DownLoadSelectActivityTest.signedInAs(2);
        openDownloads();
        host.tap(row);
        host.waitFor(() -> host.current() instanceof OfflinePlay268Activity);
        IjkVideoView player = (IjkVideoView) host.view("@my_videoView");
        // getDuration is in milliseconds: 885000 ms is 14 min 45 s, and it only reaches the player
        // once the offline source is prepared.
        host.waitFor(() -> player.getDuration() == 885000);

        // the local server answers the playlist, its key and the segments the download left on disk
        java.lang.reflect.Field server = MediaServer.class.getDeclaredField("httpServer");
        server.setAccessible(true);
        // The server's port is taken from MediaServer's static httpServer field, a NanoHTTPD
        // instance, because the test needs it to build URLs.
        int port = ((fi.iki.elonen.NanoHTTPD) server.get(null)).getListeningPort();
        String base = "http://localhost:" + port + "/";
        // A playlist is requested by the download folder's path in Base64 with no line wraps, plus
        // .m3u8. The reply must point its key at file.key on the same server and list seg2.ts.
        String playlist = new String(get(base + Base64.encodeToString(folder(id).getPath().getBytes(), Base64.NO_WRAP)
                + ".m3u8"), "UTF-8");
        assertTrue(playlist.contains("URI=\"" + base + "file.key\""));
        assertTrue(playlist.contains("seg2.ts"));
        byte[] config = Files.readAllBytes(new File(folder(id), "k96v2003.96ke").toPath());
        // The served key must equal the 16 bytes at offsets 11 to 26 of the .96ke file, and
        // seg1.ts must be served byte for byte as stored.
        byte[] key = java.util.Arrays.copyOfRange(config, 11, 27);
        assertArrayEquals(key, get(base + "file.key"));
        assertArrayEquals(Files.readAllBytes(new File(folder(id), "seg1.ts").toPath()), get(base + "seg1.ts"));
    }

    /** The twin of the 96K lists (its shared instance), its view created again, still holds one list of each. */
    @Test
    public void k96ListsFragmentKeepsTwoListsWhenItsViewIsCreatedAgain() throws Exception {
        android.app.FragmentManager manager = host.launch(DownloadsActivity.class).getFragmentManager();
        java.lang.reflect.Field field = android.support.v4.app.Fragment.class.getDeclaredField("host");
        field.setAccessible(true);
        // The shared instance is a support Fragment whose private host field holds a framework
        // Fragment. That Fragment is read by reflection and added to the activity's framework
        // manager.
        android.app.Fragment lists = (android.app.Fragment) field.get(Downloads268Fragment.getInstance());
        manager.beginTransaction().add(android.R.id.content, lists).commitNow();
        host.settle();
        // Detaching and then attaching creates the view again; the count of 2 shows the second
        // creation did not add another pair of lists.
        manager.beginTransaction().detach(lists).commitNow();
        manager.beginTransaction().attach(lists).commitNow();
        host.settle();
        assertEquals(2, lists.getChildFragmentManager().getFragments().size());
    }

    /** A 96K download that failed is started again by one tap. */
    @Test
    public void failedK96DownloadRetriesOnOneTap() {
        DownloadTabTest.choose(host, 1);
        host.tap("第二章 加减法");
        DownloadTabTest.choose(host, 0, "2.1 十以内加法");
        JSONObject lesson = AppHost.backend().find("kpoints", "id", 1005);
        // Lesson 1005 is missing from the backend when the download starts, so the download ends
        // at status 5. Putting the lesson back lets the retry succeed.
        AppHost.backend().table("kpoints").remove(lesson);
        host.tap("开始下载");
        String id = "k96v1005.1.10";
        host.waitFor(() -> status(id) == 5);
        AppHost.backend().table("kpoints").add(lesson);

        openDownloads();
        host.tap("下载中");
        // The failed row shows the failed label, and a single tap takes it to status 4.
        assertTrue(host.texts().contains("失败"));
        host.tap("第二章 加减法-2.1 十以内加法");
        host.waitFor(() -> status(id) == 4);
    }

    /**
     * Two 96K audio lessons queued from the audio course's lesson list (where one queued already is refused) play
     * offline: the lesson tapped in the list plays, and the one before it follows on "last".
     */
    @Test
    public void offlineAudioKeepsTheTappedLessonsPlace() {
        JSONObject added = new JSONObject();
        // A second 96K audio lesson, 7004, is added to course 7 so that two lessons can be queued.
        added.fluentPut("id", 7004).fluentPut("courseId", 7).fluentPut("parentId", 7001).fluentPut("name", "第3天 问路")
                .fluentPut("videotype", "96K").fluentPut("videourl", "k96a7004").fluentPut("courseMinutes", 3);
        AppHost.backend().table("kpoints").add(added);
        host.launch(new Intent(RuntimeEnvironment.getApplication(), Video96play.class).putExtra("courseId", 7));
        host.waitFor(() -> host.find("@video_lesson_list") != null);
        host.tap("@video_lesson_list");
        // The first lesson appears twice: the third click must bring the already-downloaded toast
        // instead of the success one.
        String[] lessons = {"第1天 问候", "第3天 问路", "第1天 问候"};
        for (int i = 0; i < lessons.length; i++) {
            View view = host.view(lessons[i]);
            // Climbs from the lesson's text to its row, the child directly under the AdapterView,
            // to reach that row's download button.
            while (!(view.getParent() instanceof AdapterView)) {
                view = (View) view.getParent();
            }
            view.findViewById(R.id.audioList_download).performClick();
            String toast = i < 2 ? "离线音频添加成功~" : "该视频已经下载过";
            host.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
            // Clearing the toasts lets each wait see only the toast from its own click.
            ShadowToast.reset();
        }
        host.waitFor(() -> status("k96a7002.3.10") == 4 && status("k96a7004.3.10") == 4);
        host.tap("第1天 问候");
        host.current().finish();
        host.settle();

        // names follows the SDK's list order. The second entry is tapped, and last is expected to
        // move to the first.
        List<String> names = new ArrayList<>();
        for (DownloadInfo info : DownloadManager.listDownloadInfo()) {
            names.add(info.getId().equals("k96a7002.3.10") ? "第1天 问候" : "第3天 问路");
        }
        openDownloads();
        host.tap("第一周 日常对话-" + names.get(1));
        assertTrue(host.current() instanceof CourseAudioActivity);
        assertEquals(names.get(1), ((TextView) host.view("@course_audio_titleName")).getText().toString());
        host.waitFor(() -> host.find("@course_audio_pause") != null);
        host.tap("@course_audio_last");
        assertEquals(names.get(0), ((TextView) host.view("@course_audio_titleName")).getText().toString());
        host.waitFor(() -> host.find("@course_audio_pause") != null);
    }
}
