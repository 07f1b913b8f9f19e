/*
 * Robolectric tests of the lesson player reached from the course screen. They use IjkVideoView's
 * duration and position, advance the host clock, and read learn-time marks from the backend's
 * "learnRecords" table. Reflection checks that a closed screen's player has stopped its loops.
 * Learn marks are written as "sign userId": sign 2 is logged when play starts and sign 1 when it
 * ends.
 */
package com.talrivel.course96k.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrivel.ijkview.IjkVideoView;
import com.talrivel.yuxinyun.AppHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LessonPlayTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.backend().reset();
    }

    /** Opens the course screen as the course tabs do, signed in as the user. */
    private void openCourse(int courseId, int userId) {
        AppHost.signIn(userId);
        host.openCourse(courseId);
    }

    /** Taps a player control, first tapping the picture to show the controls when they have hidden themselves. */
    private void control(String id) {
        // The controls hide themselves after a while, and find returns null for them then. A down
        // and an up 10 ms apart at (50, 50) on the picture bring them back before the tap.
        if (host.find(id) == null) {
            View picture = host.view("@videoView_rel");
            long now = SystemClock.uptimeMillis();
            picture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
            picture.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 50, 50, 0));
            host.settle(100);
        }
        host.tap(id);
    }

    /** The learn-time marks in the store, as "sign userId", once there are that many. */
    private List<String> learnMarks(int count) {
        // Polls for up to 5 seconds of wall time, settling 50 ms per round. It then returns
        // whatever marks exist, even if fewer than count, so a failed assertEquals shows the
        // actual list.
        JSONArray records = AppHost.backend().table("learnRecords");
        long end = System.currentTimeMillis() + 5000;
        while (records.size() < count && System.currentTimeMillis() < end) {
            host.settle(50);
        }
        List<String> marks = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
            marks.add(records.getJSONObject(i).getIntValue("sign") + " " + records.getJSONObject(i).getIntValue("userId"));
        }
        return marks;
    }

    /**
     * getDeclaredField looks only at the runtime class itself, not its superclasses, so the field
     * must be declared there.
     */
    private static Object field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void freeVideoLessonPlaysWithItsControls() throws Exception {
        openCourse(1, 1);
        host.tap("@free_play");
        IjkVideoView video = (IjkVideoView) host.view("@my_videoView");
        host.waitFor(video::isPlaying);
        assertEquals("1.1 数一数", ((TextView) host.view("@my_title")).getText().toString());
        assertEquals(510000, video.getDuration());
        assertNull(host.find("@my_loading"));
        // One start mark for user 1 as soon as play begins.
        assertEquals(Arrays.asList("2 1"), learnMarks(1));
        host.advance(10000);
        assertEquals(10000, video.getCurrentPosition());

        control("@my_btnPlay");
        assertFalse(video.isPlaying());
        host.advance(5000);
        // While paused, advancing the clock by 5000 ms leaves the position at 10000.
        assertEquals(10000, video.getCurrentPosition());
        control("@my_btnPlay");
        assertTrue(video.isPlaying());

        SeekBar bar = (SeekBar) host.view("@my_skbProgress");
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // 255000 is half of the 510000 ms duration, so progress 50 seeks to the middle.
        assertEquals(255000, video.getCurrentPosition());

        control("@my_speedBtn");
        control("@my_speedAdd");
        assertEquals("1.2", ((TextView) host.view("@my_speedTv")).getText().toString());
        host.advance(10000);
        // At speed 1.2, 10000 ms of clock time plays 12000 ms: 255000 + 12000 = 267000, within 100
        // ms.
        assertEquals(267000, video.getCurrentPosition(), 100);

        control("@screenLayout");
        Activity screen = host.current();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        // The full-screen control switches to landscape and sets the FLAG_FULLSCREEN bit on the
        // window.
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(host.find("@text_video_definition") != null);

        control("@course_video_back");
        // Closing the screen adds the end mark "1 1" after the start mark.
        assertEquals(Arrays.asList("2 1", "1 1"), learnMarks(2));
        // the closed screen's player stops its progress loop and the controls' countdown
        Object player = field(screen, "videoPlayer");
        Object countdown = field(player, "hideCountdown");
        host.settle(1500);
        // After 1500 ms the countdown field still holds the same object and the handler has no
        // what = 1 messages, so neither loop was restarted.
        assertEquals(countdown, field(player, "hideCountdown"));
        assertFalse(((android.os.Handler) field(player, "mHandler")).hasMessages(1));
    }

    @Test
    public void paidLessonPlaysOnlyWhileTheUserMayPlayIt() {
        // The year membership is changed in place and its endDate is kept, so it can be restored
        // for the second half.
        JSONObject membership = AppHost.backend().find("memberRecords", "memberType", "year");
        String endDate = membership.getString("endDate");
        openCourse(5, 2);
        // The end date is moved into the past only after the course screen has opened, so the
        // check that refuses play happens at tap time.
        membership.put("endDate", "2000-01-01 00:00:00");
        host.tap("@now_play");
        host.waitFor(() -> "请购买后观看".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(host.find("@my_videoView"));

        membership.put("endDate", endDate);
        host.tap("@now_play");
        host.waitFor(() -> host.find("@my_videoView") != null);
        IjkVideoView video = (IjkVideoView) host.view("@my_videoView");
        host.waitFor(video::isPlaying);
        // The paid lesson's duration, 900000 ms, shows the right lesson was loaded.
        assertEquals(900000, video.getDuration());
    }
}
