/*
 * Robolectric tests of the course introduction screen, opened from the main screen's course tab.
 * They cover free against paid courses, signed out against signed in, the lecturer link, the
 * description WebView and purchase routing. They also check the learn-time marks each play adds to
 * the backend's "learnRecords".
 */
package com.talrivel.course96k.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.talrivel.utils.Address;
import com.talrivel.yuxinyun.AppHost;
import com.talrivel.yuxinyun.LecturerDetailsActivity;
import com.talrivel.yuxinyun.LoginActivity;
import com.talrivel.yuxinyun.MainActivity;
import com.talrivel.yuxinyun.OpenMemberActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Video96playTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.backend().reset();
    }

    private void signedInAs(int userId) {
        AppHost.signIn(userId);
    }

    /** From the course tab, opens the course of that row and waits for its introduction. */
    private void openCourse(String name) {
        // Waits for the row to appear, since the course list loads after launch, and then waits
        // for the title, since the screen fills in after it opens.
        host.waitFor(() -> host.find(name) != null);
        host.tap(name);
        host.waitFor(() -> host.current() instanceof Video96play && host.find("@courseTitle") != null);
    }

    private boolean shown(String id) {
        return host.find(id) != null;
    }

    @Test
    public void freeAndPaidCoursesSignedOutThenSignedIn() {
        host.launch(MainActivity.class);
        openCourse("数与代数入门");
        assertTrue(shown("@course_detail_free") && shown("@free_play"));
        assertTrue(!shown("@course_detail_vip") && !shown("@purchaseText"));
        assertTrue(host.texts().contains("王晓明"));
        WebView description = (WebView) host.view("@web_view");
        // The description page is the course content address plus the course id 1 and ".json".
        assertEquals(Address.COURSE_CONTENT + "1.json", shadowOf(description).getLastLoadedUrl());
        host.tap("王晓明");
        assertTrue(host.current() instanceof LecturerDetailsActivity);
        host.tap("@back_layout");
        host.tap("@course_video_back");
        assertTrue(host.current() instanceof MainActivity);
        // the closed screen's description WebView goes with it
        assertTrue(shadowOf(description).wasDestroyCalled());

        openCourse("图形与几何");
        assertTrue(shown("@course_detail_vip") && shown("@purchaseText"));
        assertTrue(!shown("@course_detail_free") && !shown("@now_play"));
        assertTrue(host.texts().contains("李秀英"));
        host.tap("@purchaseText");
        // A signed-out user tapping purchase is sent to login first.
        assertTrue(host.current() instanceof LoginActivity);
        host.type("@login_account", "lisi");
        host.type("@login_password", "lisi123");
        host.tap("@login_button");
        // back on the course screen, the member is offered play
        host.waitFor(() -> host.current() instanceof Video96play && shown("@now_play"));
        assertTrue(!shown("@purchaseText"));
    }

    @Test
    public void paidCourseOffersMembershipOrPlayWithItsLearnTime() {
        signedInAs(1);
        host.launch(MainActivity.class);
        openCourse("图形与几何");
        assertTrue(shown("@purchaseText") && !shown("@now_play"));
        host.tap("@purchaseText");
        assertTrue(host.current() instanceof OpenMemberActivity);
        host.tap("@pay_button");
        // The membership screen's pay button only reports that payment is unavailable.
        assertEquals("支付暂不可用", ShadowToast.getTextOfLatestToast());
        host.tap("@back_layout");
        host.tap("@course_video_back");

        // Signing in as user 2 needs no relaunch: the course tab is already shown after going
        // back.
        signedInAs(2);
        openCourse("图形与几何");
        assertTrue(shown("@now_play") && !shown("@purchaseText"));
        // each play has its learn-time start and, when the next play or the close ends it, its end
        com.alibaba.fastjson.JSONArray marks = AppHost.backend().table("learnRecords");
        for (int i = 1; i <= 3; i++) {
            // Each play adds a start mark, and each play after the first also ends the previous
            // one. So i = 1 expects 1 mark, i = 2 expects 3 and i = 3 expects 5. Closing the
            // screen brings the total to 6.
            int count = 2 * i - 1;
            host.tap("@now_play");
            // count is a fresh local on each pass, so the lambda can capture it.
            host.waitFor(() -> marks.size() == count);
        }
        assertTrue(host.current() instanceof Video96play);
        host.tap("@course_video_back");
        host.waitFor(() -> marks.size() == 6);
        // Sign 1 marks an end, and three plays give three ends.
        assertEquals(3, marks.stream().filter(mark -> ((com.alibaba.fastjson.JSONObject) mark).getIntValue("sign") == 1).count());
    }
}
