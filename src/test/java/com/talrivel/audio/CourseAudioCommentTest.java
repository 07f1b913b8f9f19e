/*
 * Robolectric tests drive the course comment screen through AppHost. They open a course and tap
 * its comment button, then read list rows through the adapter, page by pulling up and post
 * comments. The results are checked against toasts and the backend's "comments" table. Each test
 * starts from reset backend data, and the fixed counts depend on that reset.
 */
package com.talrivel.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.talrivel.yuxinyun.AppHost;
import com.talrivel.yuxinyun.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CourseAudioCommentTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // The expected numbers depend on this reset: five rows on the first page and seven stored
        // comments.
        AppHost.backend().reset();
    }

    /** Opens the comments of the course from its screen, signed in as the user (0: signed out). */
    private void openComments(int courseId, int userId) {
        AppHost.signIn(userId);
        host.openCourse(courseId);
        host.tap("@video_comment");
        // Waiting for at least one row ensures the first page has loaded before any row is read.
        host.waitFor(() -> host.current() instanceof CourseAudioComment && rows() > 0);
    }

    private int rows() {
        ListView list = (ListView) host.find("@audioComment_listView");
        // Returns 0 until the list exists and has an adapter, so waitFor can poll this before the
        // screen is ready.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private String row(int position, String id) {
        ListView list = (ListView) host.view("@audioComment_listView");
        // Builds the row from the adapter rather than reading what is on screen, so off-screen
        // positions can be read too; the view id is resolved by name at runtime.
        return ((TextView) list.getAdapter().getView(position, null, list)
                .findViewById(list.getResources().getIdentifier(id, "id", list.getContext().getPackageName())))
                .getText().toString();
    }

    /** Drags the comment list up at its bottom, for the next page. */
    private void pullUp() {
        host.drag("@audioComment_refreshScrollView", true);
        host.settle();
    }

    @Test
    public void commentsAreReadByPageAndPosted() {
        openComments(7, 1);
        assertTrue(host.texts().contains("全部评论"));
        // The first page holds 5 comments, and the pull below adds one more, for 6 in total.
        assertEquals(5, rows());
        assertEquals("第二遍听懂了大部分。", row(0, "audioItem_comment_content"));
        assertEquals("李四", row(0, "audioItem_comment_title"));
        assertEquals("2026-11-10 06:50", row(0, "audioItem_comment_time"));
        pullUp();
        host.waitFor(() -> rows() == 6);
        assertEquals("发音很清楚, 每天都在听。", row(5, "audioItem_comment_content"));

        host.type("@audioComment_input", "每天听一遍");
        host.tap("@audioComment_send");
        host.waitFor(() -> "评论发表成功！".equals(ShadowToast.getTextOfLatestToast()));
        // After a post the list reloads back to a first page of 5, with the new comment on top.
        host.waitFor(() -> rows() == 5 && row(0, "audioItem_comment_content").equals("每天听一遍"));
        assertEquals("演示用户", row(0, "audioItem_comment_title"));
        // Index 7 is the eighth comment, the one just posted, because reset leaves seven. User 1,
        // course 7 and lesson 7002 are compared as one string.
        JSONObject posted = AppHost.backend().table("comments").getJSONObject(7);
        assertEquals("1 7 7002", posted.getIntValue("userId") + " " + posted.getIntValue("courseId") + " "
                + posted.getIntValue("kpointId"));
    }

    @Test
    public void postingIsRefusedWhenEmptyOrSignedOutThenPostedAfterSigningIn() {
        // User id 0 opens the screen signed out.
        openComments(7, 0);
        host.tap("@audioComment_send");
        // The empty-input check comes before the sign-in check: the screen stays open.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        assertTrue(host.current() instanceof CourseAudioComment);

        host.type("@audioComment_input", "你好");
        host.tap("@audioComment_send");
        assertTrue(host.current() instanceof LoginActivity);
        JSONArray comments = AppHost.backend().table("comments");
        // Nothing was stored while signed out.
        assertEquals(7, comments.size());

        host.type("@login_account", "demo");
        host.type("@login_password", "demo123");
        host.tap("@login_button");
        host.waitFor(() -> host.current() instanceof CourseAudioComment);
        host.type("@audioComment_input", "你好");
        host.tap("@audioComment_send");
        // This polls the array fetched above until the post made after signing in appears.
        host.waitFor(() -> comments.size() == 8);
        assertEquals(1, comments.getJSONObject(7).getIntValue("userId"));
    }
}
