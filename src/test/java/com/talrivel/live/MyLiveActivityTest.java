/*
 * Follows the "我的直播" entry on the live tab. While signed out it opens sign-in, and after that the
 * tab's three lists open courses and the my-live screen lists the user's courses under three tabs.
 * names() reads the items of the shown list, and openAndClose() checks that a row opens the live
 * course screen and then returns from it.
 */
package com.talrivel.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.talrivel.entity.EntityCourse;
import com.talrivel.yuxinyun.AppHost;
import com.talrivel.yuxinyun.LoginActivity;
import com.talrivel.yuxinyun.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyLiveActivityTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.backend().reset();
    }

    @After
    public void tearDown() {
        while (host.current() != null) {
            host.current().finish();
            host.settle(20);
        }
    }

    /** The course names in the shown list of my live courses. */
    private List<String> names() {
        ListView list = (ListView) host.view("@live_list");
        List<String> names = new ArrayList<>();
        // The loop starts after the pull header and stops before the load-more footer. With no
        // adapter it adds nothing, so the waits read an empty result as "not loaded yet".
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getCount() - list.getFooterViewsCount(); i++) {
            names.add(((EntityCourse) list.getItemAtPosition(i)).getName());
        }
        return names;
    }

    /** Taps the row, which opens its live course, and comes back. */
    private void openAndClose(String row) {
        host.tap(row);
        assertTrue(host.current() instanceof LiveCourseActivity);
        // Finishing and then settling makes the list screen current again before the next tap.
        host.current().finish();
        host.settle();
    }

    @Test
    public void myLiveOpensTheSignInThenTheUsersCoursesByStatus() {
        host.launch(MainActivity.class);
        host.tap("直播");
        host.tap("我的直播");
        assertTrue(host.current() instanceof LoginActivity);
        host.type("@login_account", "demo");
        host.type("@login_password", "demo123");
        host.tap("@login_button");
        // A successful sign-in returns to the main screen, which was opened from the live tab.
        host.waitFor(() -> host.current() instanceof MainActivity);
        // signed in from the live tab, the rows of its three lists now open the course, not the sign in
        host.waitFor(() -> host.find("高考数学冲刺直播班") != null);
        openAndClose("高考数学冲刺直播班");
        host.tap("直播预告");
        host.waitFor(() -> host.find("寒假语文预习直播") != null);
        openAndClose("寒假语文预习直播");
        host.tap("回看");
        host.waitFor(() -> host.find("中考历史串讲回看") != null);
        openAndClose("中考历史串讲回看");

        host.tap("我的直播");
        assertTrue(host.current() instanceof MyLiveActivity);
        host.waitFor(() -> !names().isEmpty());
        // Only the signed-in demo user's live courses are listed, in the order the backend gives.
        assertEquals(Arrays.asList("高考数学冲刺直播班", "初中物理公开直播课"), names());
        openAndClose("初中物理公开直播课");
        // made again as on a rotation, each tab still shows only its own list
        host.recreate();

        host.tap("我的预约");
        host.waitFor(() -> !names().isEmpty());
        // After the screen is made again, the reservations tab lists only its own course.
        assertEquals(Arrays.asList("寒假语文预习直播"), names());
        openAndClose("寒假语文预习直播");
        host.tap("我参加的");
        host.waitFor(() -> !names().isEmpty());
        assertEquals(Arrays.asList("中考历史串讲回看"), names());
        host.tap("中考历史串讲回看");
        assertTrue(host.current() instanceof LiveCourseActivity);
        // The title is filled in once the course loads, so the test waits for it. contentEquals
        // compares the CharSequence directly.
        host.waitFor(() -> "中考历史串讲回看".contentEquals(((TextView) host.view("@title_text")).getText()));
    }
}
