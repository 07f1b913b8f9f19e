package com.talrivel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrivel.live.LiveActivity;
import com.talrivel.live.LiveCourseActivity;
import com.talrivel.yuxinyun.AppHost;
import com.talrivel.yuxinyun.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyLiveFragmentTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.backend().reset();
    }

    /** The tab fragment is a singleton: close the screens so the next test's main screen can add it again. */
    @After
    public void tearDown() {
        closeAll(host);
    }

    /**
     * Finishes the top screen until none is left. Settling between finishes lets each close before
     * current() is read again.
     */
    static void closeAll(AppHost host) {
        while (host.current() != null) {
            host.current().finish();
            host.settle(20);
        }
    }

    /** Course rows in the list, without the pull header and the load-more footer. */
    static int rows(ListView list) {
        // A list with no adapter yet counts as empty. getCount() includes the header and footer,
        // so one pull header, 4 courses and the footer give 6.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** A drag on the list by dy pixels (positive pulls down). */
    static void drag(AppHost host, ListView list, float dy) {
        // The gesture is down, move and up at x 100 from y 300. The middle move goes half of dy,
        // so the list sees motion before the release.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300 + dy / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 300 + dy, 0));
        host.settle();
    }

    @Test
    public void liveTabListsEachStatusPagedWithRefreshAndLoadMore() {
        host.launch(MainActivity.class);
        host.tap("直播");
        host.waitFor(() -> host.find("高考数学冲刺直播班") != null);
        ListView live = (ListView) host.view("@live_list");
        assertEquals(4, rows(live));
        assertNotNull(host.find("2026-12-01至2026-12-20"));
        assertNotNull(host.find("免费"));

        // the footer loads page 2, the last one, and then goes away; a load that fails is asked again
        live.setSelection(live.getCount() - 1);
        // While this extra row with an unknown status is in the table, the first tap's load fails.
        // The row is removed before the second tap, which must bring page 2.
        JSONArray courses = AppHost.backend().table("liveCourses");
        courses.add(new JSONObject().fluentPut("status", "x"));
        host.tap("加载更多");
        courses.remove(courses.size() - 1);
        host.tap("加载更多");
        host.waitFor(() -> rows(live) == 6);
        // Position 6, after the single pull header, is the sixth and last course.
        assertEquals("作文素材分享直播", ((com.talrivel.entity.EntityCourse) live.getItemAtPosition(6)).getName());
        assertNull(host.find("加载更多"));

        // pulling down at the top starts again from page 1, with load more back
        live.setSelection(0);
        // Settle so the list is laid out at the top before the drag, because a pull only refreshes
        // from there.
        host.settle();
        drag(host, live, 300);
        host.waitFor(() -> rows(live) == 4);
        live.setSelection(live.getCount() - 1);
        host.settle();
        assertNotNull(host.find("加载更多"));
        // a pull up at the bottom loads the next page as the footer does
        drag(host, live, -300);
        host.waitFor(() -> rows(live) == 6);

        host.tap("直播预告");
        host.waitFor(() -> host.find("寒假语文预习直播") != null);
        ListView preview = (ListView) host.view("@live_preview");
        // The preview list fits in one page, so it has no load-more footer.
        assertEquals(3, rows(preview));
        assertNotNull(host.find("72人想学习"));
        assertNull(host.find("加载更多"));

        host.tap("回看");
        host.waitFor(() -> host.find("中考历史串讲回看") != null);
        assertEquals(2, rows((ListView) host.view("@to_review")));
        assertNotNull(host.find("198人学习过"));
        // After switching tabs only the review list is in the views; the preview list is gone, not
        // just hidden.
        assertTrue(host.view("@to_review").isShown() && host.find("@live_preview") == null);
    }

    @Test
    public void aRowTappedWhileTheLiveListRefreshesOpensItsCourse() {
        AppHost.signIn(1);
        host.launch(MainActivity.class);
        host.tap("直播");
        host.waitFor(() -> host.find("高考数学冲刺直播班") != null);
        // The backend's monitor is held, so the refresh cannot answer before the row is tapped
        // mid-refresh.
        synchronized (AppHost.backend()) {
            drag(host, (ListView) host.view("@live_list"), 300);
            host.tap("高考数学冲刺直播班");
        }
        assertTrue(host.current() instanceof LiveCourseActivity);
    }

    /** Made again as on a rotation, the live tab and the live screen each show only the chosen list. */
    @Test
    public void liveTabsShowOneListAfterTheirScreenIsMadeAgain() {
        host.launch(MainActivity.class);
        host.tap("直播");
        host.waitFor(() -> host.find("高考数学冲刺直播班") != null);
        host.recreate();
        host.tap("回看");
        host.waitFor(() -> host.find("中考历史串讲回看") != null);
        assertNull(host.find("@live_list"));

        // The same check on the standalone live screen.
        host.launch(LiveActivity.class);
        host.recreate();
        host.tap("回看");
        host.waitFor(() -> host.find("中考历史串讲回看") != null);
        assertNull(host.find("@live_list"));
    }
}
