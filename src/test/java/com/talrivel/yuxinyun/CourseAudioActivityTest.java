package com.talrivel.yuxinyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrivel.utils.AudioBroadcastState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseAudioActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test gets its own host, which closes the
     * previous test's screens.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.backend().reset();
        AppHost.signIn(1);
    }

    /**
     * From the audio course's screen, picks the lesson in its lesson list (after choosing its chapter in the chapter
     * grid, when given).
     */
    private void pickLesson(int courseId, String chapter, String lesson) {
        host.openCourse(courseId);
        host.tap("@video_lesson_list");
        // Checks that the lesson list has loaded before anything in it is tapped.
        assertTrue(host.texts().contains("共2小节"));
        if (chapter != null) {
            host.tap("选择章节");
            host.tap(chapter);
            assertTrue(host.texts().contains("共2小节"));
        }
        host.tap(lesson);
        assertTrue(host.current() instanceof CourseAudioActivity);
    }

    private String title() {
        return ((TextView) host.view("@course_audio_titleName")).getText().toString();
    }

    private int progress() {
        return ((SeekBar) host.view("@course_audio_seekbar")).getProgress();
    }

    /** Waits until the lesson plays (the pause button shows). */
    private void playing() {
        host.waitFor(() -> host.find("@course_audio_pause") != null);
    }

    @Test
    public void lessonPlaysOnlineWithNextAndLastUntilClosed() {
        pickLesson(7, "第一周 日常对话", "第1天 问候");
        assertEquals("第1天 问候", title());
        playing();
        host.advance(3000);
        // Progress counts milliseconds of playback, so 3000 ms of clock gives about 3000, within
        // 150.
        assertEquals(3000, progress(), 150);

        host.tap("@course_audio_next");
        assertEquals("第2天 购物", title());
        // Switching lessons first puts the seek bar back to 0; waiting for that keeps the later
        // progress checks from seeing the old lesson's position.
        host.waitFor(() -> progress() == 0);
        playing();
        host.tap("@course_audio_next");
        // Next on the last lesson only shows this toast; the title below shows the lesson did not
        // change.
        assertEquals("当前已经是最后一个课程!", ShadowToast.getTextOfLatestToast());
        assertEquals("第2天 购物", title());

        host.tap("@course_audio_last");
        assertEquals("第1天 问候", title());
        host.waitFor(() -> progress() == 0);
        playing();
        host.advance(2000);
        host.tap("@course_audio_pause");
        assertNull(host.find("@course_audio_pause"));
        int paused = progress();
        host.advance(2000);
        // While paused, 2000 ms of clock must move the bar no more than 150.
        assertEquals(paused, progress(), 150);
        host.tap("@course_audio_play");
        playing();

        SeekBar bar = (SeekBar) host.view("@course_audio_seekbar");
        bar.setProgress(60000);
        // setProgress alone does not call the stop-tracking callback, so it is called here as a
        // finger lift would. Then 60000 plus 1000 ms of clock gives 61000, shown as a time
        // starting 01:0.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        host.advance(1000);
        assertEquals(61000, progress(), 150);
        assertTrue(((TextView) host.view("@currentTime_tv")).getText().toString().startsWith("01:0"));

        // closing the screen stops the lesson service, which records the end of the learn time
        host.tap("@couse_audio_titleback");
        // The lambda reads this table again on every step, so a record with sign 1 added after the
        // screen closes is still found.
        com.alibaba.fastjson.JSONArray marks = AppHost.backend().table("learnRecords");
        host.waitFor(() -> marks.stream().anyMatch(mark -> ((com.alibaba.fastjson.JSONObject) mark).getIntValue("sign") == 1));
    }

    /** Playing all of a chapter that has no lessons yet plays nothing. */
    @Test
    public void playingAllOfAnEmptyChapterStaysOnTheList() {
        // A chapter (parentId 0) of course 7 that no lesson belongs to.
        AppHost.backend().table("kpoints").add(new com.alibaba.fastjson.JSONObject().fluentPut("id", 7010)
                .fluentPut("courseId", 7).fluentPut("parentId", 0).fluentPut("name", "第二周 复习"));
        host.openCourse(7);
        host.tap("@video_lesson_list");
        host.tap("选择章节");
        host.tap("第二周 复习");
        assertTrue(host.texts().contains("共0小节"));
        host.tap("@audioList_allPlay");
        // Still on the course screen: play-all opened no audio screen.
        assertTrue(host.current() instanceof com.talrivel.course96k.activity.Video96play);
    }

    @Test
    public void paidAudioLessonIsNotPlayedWithoutBuying() {
        pickLesson(8, null, "静夜思");
        host.waitFor(() -> "该音频无法播放".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(host.find("@course_audio_pause"));
        // The total time stays 00:00 because the paid lesson was never opened.
        assertEquals("00:00", ((TextView) host.view("@totalTime_tv")).getText().toString());
    }

    private long pauses() {
        // Counts every PAUSESTATE broadcast sent so far in this test, not only the ones since the
        // last call.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(sent -> AudioBroadcastState.PAUSESTATE.equals(sent.getAction())).count();
    }

    @Test
    public void callPausesTheLessonOnceAndNotAfterTheScreenCloses() {
        pickLesson(7, "第一周 日常对话", "第1天 问候");
        playing();
        Activity screen = host.current();
        TelephonyManager phone = (TelephonyManager) screen.getSystemService(Context.TELEPHONY_SERVICE);
        // Two phone-state broadcasts with no change of call state; the count is taken after them,
        // so what they cause is in the baseline.
        for (int i = 0; i < 2; i++) {
            screen.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
            host.settle(100);
        }
        long pauses = pauses();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        host.settle(100);
        // Ringing must add exactly one pause.
        assertEquals(pauses + 1, pauses());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        playing();

        host.tap("@couse_audio_titleback");
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        host.settle(100);
        // After the screen closes, ringing adds no further pause, so the count stays at one above
        // the baseline.
        assertEquals(pauses + 1, pauses());
    }
}
