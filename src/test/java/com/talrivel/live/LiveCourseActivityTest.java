/*
 * Exercises the live course screen, opened from a live tab row or launched directly with a
 * "courseId" extra. The tests check what signing in and buying allow: a free course plays its
 * sessions, a signed-out row leads to sign-in, and a paid course blocks sessions until it is
 * bought. Each test starts from a reset backend, and tearDown finishes every screen that is still
 * open.
 */
package com.talrivel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.talrivel.yuxinyun.AppHost;
import com.talrivel.yuxinyun.LecturerDetailsActivity;
import com.talrivel.yuxinyun.LiveConfirmOrderActivity;
import com.talrivel.yuxinyun.LoginActivity;
import com.talrivel.yuxinyun.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveCourseActivityTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.backend().reset();
    }

    @After
    public void tearDown() {
        // Finishes the top screen and lets 20 ms pass so the screen beneath becomes current, until
        // none is left. The paid-course test calls this part way through so the second user starts
        // from an empty stack.
        while (host.current() != null) {
            host.current().finish();
            host.settle(20);
        }
    }

    static void signIn(int userId) {
        AppHost.signIn(userId);
    }

    /**
     * The status label shows either the session now playing or the prompt to choose one.
     */
    private String status() {
        return ((TextView) host.view("@live_status")).getText().toString();
    }

    /** Opens the course as the live lists' rows do. */
    private void open(int courseId) {
        // Uses the same "courseId" extra that the rows pass. In these tests, id 101 is the paid
        // course priced ￥99.0.
        host.launch(new Intent(RuntimeEnvironment.getApplication(), LiveCourseActivity.class).putExtra("courseId", courseId));
        // Waiting for the web view makes sure the course has loaded before any assertion reads it.
        host.waitFor(() -> host.find("@course_web_view") != null);
    }

    @Test
    public void rowOpensTheCourseAndItsLiveSessionPlays() {
        signIn(1);
        host.launch(MainActivity.class);
        host.tap("直播");
        host.waitFor(() -> host.find("初中物理公开直播课") != null);
        host.tap("初中物理公开直播课");
        assertTrue(host.current() instanceof LiveCourseActivity);
        host.waitFor(() -> host.find("进入直播") != null);
        assertEquals("初中物理公开直播课", ((TextView) host.view("@title_text")).getText().toString());
        // A free course shows "进入直播" and no buy button.
        assertNull(host.find("立即购买"));

        host.tap("目录");
        // The catalogue header shows the position "1" and the total "/2".
        assertEquals("1", ((TextView) host.view("@one_text")).getText().toString());
        assertEquals("/2", ((TextView) host.view("@two_text")).getText().toString());
        host.tap("第二讲 力与运动");
        host.waitFor(() -> status().equals("直播中: 第二讲 力与运动"));
        // A session that has no replay only raises a toast, and the session already playing stays
        // on the status.
        host.tap("第一讲 声现象");
        assertEquals("没有回看视频", ShadowToast.getTextOfLatestToast());
        assertEquals("直播中: 第二讲 力与运动", status());
    }

    @Test
    public void signedOutRowOpensTheSignIn() {
        host.launch(MainActivity.class);
        host.tap("直播");
        host.waitFor(() -> host.find("高考数学冲刺直播班") != null);
        host.tap("高考数学冲刺直播班");
        assertTrue(host.current() instanceof LoginActivity);
    }

    @Test
    public void paidCourseIsWatchedOnlyOnceBought() {
        signIn(1);
        open(101);
        assertNotNull(host.find("立即购买"));
        assertNull(host.find("进入直播"));
        assertEquals("￥99.0", ((TextView) host.view("@price")).getText().toString());
        host.tap("目录");
        host.tap("第三讲 数列综合");
        assertEquals("请先购买课程", ShadowToast.getTextOfLatestToast());
        // Lets 300 ms pass so that any late status change would appear before the check that the
        // prompt is still shown.
        host.settle(300);
        assertEquals("选择一节直播观看", status());

        host.tap("简介");
        // Tapping the lecturer's name opens the detail screen, and that screen is finished to
        // return to the course.
        host.tap("王老师");
        assertTrue(host.current() instanceof LecturerDetailsActivity);
        host.current().finish();
        host.settle();
        host.tap("立即购买");
        assertTrue(host.current() instanceof LiveConfirmOrderActivity);
        assertNotNull(host.find("高考数学冲刺直播班"));
        assertNotNull(host.find("￥99.0"));
        // Only the toast is checked because payment is not available.
        host.tap("微信支付");
        assertEquals("支付暂不可用", ShadowToast.getTextOfLatestToast());
        // Closing every screen lets user 2 open the course fresh.
        tearDown();

        // user 2 bought it in the store: entering plays the first session
        signIn(2);
        open(101);
        assertNull(host.find("立即购买"));
        // For a user who owns the course, entering plays the first session in the catalogue.
        host.tap("进入直播");
        host.waitFor(() -> status().equals("直播中: 第三讲 数列综合"));
    }
}
