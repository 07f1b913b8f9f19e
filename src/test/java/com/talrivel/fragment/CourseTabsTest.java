/*
 * Robolectric tests of the main screen's course and audio tabs. They load lists by page, pull up
 * for the next page, pull down to reload, and filter through ScreenActivity's tags. Row counts
 * come from the list adapter, and each test starts from reset backend data. The fixed counts, 4
 * per first page and 6 in all on the course tab, depend on that data.
 */
package com.talrivel.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrivel.course96k.activity.Video96play;
import com.talrivel.yuxinyun.AppHost;
import com.talrivel.yuxinyun.MainActivity;
import com.talrivel.yuxinyun.ScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CourseTabsTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.backend().reset();
    }

    private int rows() {
        return ((ListView) host.view("@course_listView")).getAdapter().getCount();
    }

    /** Drags the shown list down at its top (up = false) or up at its bottom (up = true). */
    private void pull(boolean up) {
        // up is true to drag at the bottom for the next page, and false to drag at the top for a
        // reload.
        host.drag("@refreshScrollView", up);
        host.settle();
    }

    private void filter(String... tags) {
        // "初中" is shown only once the filter screen has loaded its tags. Tags are tapped in order,
        // then confirmed.
        host.tap("@course_search_screening");
        host.waitFor(() -> host.current() instanceof ScreenActivity && host.find("初中") != null);
        for (String tag : tags) {
            host.tap(tag);
        }
        host.tap("@screen_img_ok");
    }

    @Test
    public void courseTabPagesReloadsAndFilters() {
        host.launch(MainActivity.class);
        host.waitFor(() -> host.find("看图写话练习") != null);
        // The first page holds 4 courses, and "代数基础精讲" belongs to a later one.
        assertEquals(4, rows());
        assertTrue(host.find("代数基础精讲") == null);

        // a pull up that fails is asked again by the next one
        JSONArray courses = AppHost.backend().table("courses");
        // An empty course object appended to the table makes the first pull's page fail. It is
        // removed before the second pull, which must ask for that page again.
        courses.add(new JSONObject());
        pull(true);
        courses.remove(courses.size() - 1);
        pull(true);
        host.waitFor(() -> host.find("英语语法入门") != null);
        // Four rows plus the second page's two gives 6.
        assertEquals(6, rows());
        // the last page is reached: pulling up asks for nothing more and the list stays
        pull(true);
        // 600 ms gives any late load time to show before the count is checked.
        host.settle(600);
        assertEquals(6, rows());
        assertTrue(host.find("@course_listView").isShown());

        pull(false);
        // Pulling down reloads from the first page, so the rows drop back to 4.
        host.waitFor(() -> rows() == 4);
        assertTrue(host.find("代数基础精讲") == null);

        filter("小学", "小学数学");
        host.waitFor(() -> host.current() instanceof MainActivity && rows() == 2);
        List<String> texts = host.texts();
        assertTrue(texts.contains("数与代数入门") && texts.contains("图形与几何"));
        assertFalse(texts.contains("阅读理解方法"));
    }

    @Test
    public void aRowTappedWhileTheListRefreshesOpensItsCourse() {
        host.launch(MainActivity.class);
        host.waitFor(() -> host.find("看图写话练习") != null);
        // The tap happens while the test holds the backend's monitor, so any backend code that
        // synchronizes on it waits and the refresh is still pending when the row is tapped.
        synchronized (AppHost.backend()) {
            pull(false);
            host.tap("看图写话练习");
        }
        assertTrue(host.current() instanceof Video96play);
    }

    @Test
    public void aChapterPickedUnderASecondSubjectFiltersToThatChapter() {
        host.launch(MainActivity.class);
        host.waitFor(() -> host.find("看图写话练习") != null);
        // chapter 1 of 小学数学, then chapter 1 of 小学语文 (阅读理解), whose one course is 阅读理解方法
        filter("小学", "小学数学", "数与代数", "小学语文", "阅读理解");
        host.waitFor(() -> host.current() instanceof MainActivity && rows() == 1);
        assertTrue(host.texts().contains("阅读理解方法"));
    }

    @Test
    public void audioTabListsAudioCoursesAndTakesOnlyItsOwnFilter() {
        host.launch(MainActivity.class);
        host.waitFor(() -> host.find("看图写话练习") != null);
        host.tap("@tab_audio");
        host.waitFor(() -> host.find("古诗词诵读") != null);
        List<String> texts = host.texts();
        // The audio tab lists its own 3 courses, none from the course tab.
        assertEquals(3, rows());
        assertTrue(texts.contains("英语听力每日练") && texts.contains("数学故事会"));
        assertFalse(texts.contains("数与代数入门"));

        filter("小学", "小学语文");
        host.waitFor(() -> host.current() instanceof MainActivity && rows() == 1);
        assertTrue(host.texts().contains("古诗词诵读"));
        host.tap("@tab_course");
        // The course tab still shows its unfiltered 4 rows, so the audio tab's filter did not
        // reach it.
        assertEquals(4, rows());
    }
}
