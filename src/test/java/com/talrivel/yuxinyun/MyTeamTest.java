/*
 * Robolectric tests of the team screen, its filter screen and the member detail screen, signed in
 * as user 1 against the reset test backend. Lists are read from the ListView's child rows, and
 * names() also asserts that every adapter row has a child. A pull up loads the next page of six;
 * the team has 12. filter opens the filter screen, fills the chosen criteria and returns to a list
 * that pages from its own first page.
 */
package com.talrivel.yuxinyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MyTeamTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.backend().reset();
        // 已登录的演示用户 (LoginActivity 存的 userId)
        AppHost.signIn(1);
    }

    /** 关掉打开的页面, 好让它们从 EventBus 注销, 不再收到下一个测试的检索结果 */
    @After
    public void tearDown() {
        for (Activity activity; (activity = host.current()) != null; ) {
            activity.finish();
            // The finish is given time to take effect before current() is read again, so stacked
            // screens close one at a time.
            host.settle(0);
        }
    }

    /** 像"我的"页的"我的团队"入口那样打开, 等第一页出来 */
    private void openTeam() {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MyTeamActivity.class));
        // The member count text shows that the first page has arrived.
        host.waitFor(() -> "团队人数:12人".equals(text("@team_number")));
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private List<String> names() {
        ListView list = (ListView) host.view("@recycle_team_member");
        // Children exist only for rows on screen, so the assert below fails if any adapter row has
        // no child view, and the list must be settled for the names to be complete.
        host.settle(100);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.member_name)).getText().toString());
        }
        assertEquals(list.getAdapter().getCount(), names.size());
        return names;
    }

    private boolean emptyShown() {
        // The empty view is looked up from the root because it sits outside the list.
        return host.view("@recycle_team_member").getRootView().findViewById(R.id.null_layout).getVisibility() == View.VISIBLE;
    }

    /** 在列表上拖动: 向上拖加载下一页 */
    private void pullUp() {
        drag(true);
        // Unlike a bare drag, pullUp then settles long enough for the next page to arrive.
        host.settle(800);
    }

    /** 在列表上拖动, 向上 (up) 或向下, 不等回复 */
    private void drag(boolean up) {
        host.drag("@refreshScrollView", up);
    }

    /** 在日期框上选一天 (月份 1-12) */
    private void pickDate(String field, int year, int month, int day) {
        host.tap(field);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so month 3 is passed as 2.
        dialog.updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(100);
    }

    /** 在团队页打开检索, 填上条件 (null 为不填) 并检索 */
    private void filter(String name, String level, int[] start, int[] end) {
        host.tap("@team_search");
        assertTrue(host.current() instanceof MyTeamScreenActivity);
        if (name != null) {
            host.type("@edit_name", name);
        }
        if (level != null) {
            host.tap("@text_level");
            host.tap(level);
        }
        // end is only read when start is given, so a caller passing start must pass end too.
        if (start != null) {
            pickDate("@text_enter_time_start", start[0], start[1], start[2]);
            pickDate("@text_enter_time_end", end[0], end[1], end[2]);
        }
        host.tap("@dialog_search");
        host.settle(800);
        // The filter screen has closed, and the team screen is current again with the filtered
        // list.
        assertTrue(host.current() instanceof MyTeamActivity);
    }

    @Test
    public void showsTheTeamWithItsCodes() {
        openTeam();
        assertEquals("总收益:  ¥1021.90", text("@team_profit"));
        assertEquals("我的邀请码:YX000001", text("@myInvitationcode"));
        assertEquals(List.of("吴敏", "何伟", "周杰", "冯雪", "孙丽", "赵磊"), names());
        // 失败的上拉, 下一次上拉再请求同一页
        com.alibaba.fastjson.JSONArray team = AppHost.backend().table("team");
        // The backend table is edited in place: a null entry breaks the next page request and is
        // removed before the second pull.
        team.add(null);
        pullUp();
        team.remove(team.size() - 1);
        pullUp();
        // After the retry the list has 12 rows; a third pull adds nothing because the team has
        // only 12.
        assertEquals(12, names().size());
        assertEquals(List.of("王刚", "陈静", "郑强", "暂无", "刘洋", "王芳"), names().subList(6, 12));
        pullUp();
        assertEquals(12, names().size());
        // The QR image arrives asynchronously, so it is awaited before it is tapped.
        host.waitFor(() -> ((ImageView) host.view("@QRcode")).getDrawable() != null);

        host.tap("@button_copy");
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the invitation code on the clipboard as the first item and confirms
        // with a toast.
        assertEquals("YX000001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        host.tap("@img_team_share");
        assertEquals("YX000001", text("@share_code"));
        host.tap("关闭");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        host.tap("@QRcode");
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        View image = qr.findViewById(R.id.dialog_qrcode);
        // The enlarged QR image is half the screen width in pixels.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels / 2, image.getLayoutParams().width);
        host.waitFor(() -> ((ImageView) image).getDrawable() != null);
    }

    @Test
    public void aQrTapAndAPullDownWhileTheTeamIsOnItsWayKeepTheScreen() {
        // 持住后台, 回复等放开后才到
        Backend backend = AppHost.backend();
        synchronized (backend) {
            host.launch(new Intent(RuntimeEnvironment.getApplication(), MyTeamActivity.class));
            host.tap("@QRcode");
        }
        host.waitFor(() -> "团队人数:12人".equals(text("@team_number")));
        ListView list = (ListView) host.view("@recycle_team_member");
        synchronized (backend) {
            drag(false);
            // The screen's pending work runs while the backend is still held, so the refresh reply
            // cannot arrive before the empty list is checked.
            host.advance(20);
            // 清空了的列表不再留着旧的行 (点旧行的箭头会找不到成员)
            assertEquals(0, list.getChildCount());
        }
        // Once released, the refresh brings back the first page of six rows.
        host.waitFor(() -> list.getAdapter().getCount() == 6);
        assertEquals(List.of("吴敏", "何伟", "周杰", "冯雪", "孙丽", "赵磊"), names());
    }

    @Test
    public void filterByLevelAndDatesNarrowsAndAnEmptyResultEmptiesTheList() {
        openTeam();
        filter(null, "一级", new int[]{2026, 3, 1}, new int[]{2026, 6, 30});
        // Level and dates together narrow the list to four rows. The second search matches nobody,
        // which empties the list and shows null_layout.
        assertEquals(List.of("孙丽", "赵磊", "陈静", "暂无"), names());
        assertFalse(emptyShown());
        filter(null, "二级", new int[]{2026, 1, 1}, new int[]{2026, 2, 28});
        assertEquals(List.of(), names());
        assertTrue(emptyShown());
    }

    @Test
    public void filterPagesFromItsOwnFirstPage() {
        openTeam();
        pullUp();
        assertEquals(12, names().size());
        filter(null, "一级", null, null);
        // The filtered list starts from its own first page even though the unfiltered list had
        // reached its second; its pull then adds rows 7 and 8.
        assertEquals(List.of("吴敏", "周杰", "孙丽", "赵磊", "陈静", "暂无"), names());
        pullUp();
        assertEquals(List.of("刘洋", "王芳"), names().subList(6, 8));
        assertFalse(emptyShown());
    }

    @Test
    public void memberDetailShowsTheTappedMember() {
        openTeam();
        filter("王芳", null, null, null);
        assertEquals(List.of("王芳"), names());
        ListView list = (ListView) host.view("@recycle_team_member");
        // The detail arrow is the member_detail view in the first and only row.
        list.getChildAt(0).findViewById(R.id.member_detail).performClick();
        host.settle();
        assertTrue(host.current() instanceof TeamMemberActivity);
        host.waitFor(() -> "王芳".equals(text("@team_member_realName")));
        assertEquals("1", text("@team_member_level"));
        assertEquals("YX000101", text("@team_member_invation_code"));
        assertEquals("13900000101", text("@team_member_phone_number"));
        assertEquals("2026-01-20 09:00:00", text("@team_member_join_time"));
        assertEquals("320.00", text("@team_member_profit"));
        assertEquals("3", text("@team_member_settlement_number"));
        assertEquals("¥300.00", text("@team_member_settlement_total"));
        assertEquals("3人", text("@team_member_downUserNum"));
        // back_layout returns to the team screen behind the detail.
        host.tap("@back_layout");
        assertTrue(host.current() instanceof MyTeamActivity);
    }

    @Test
    public void filterScreenRefusesMissingOrReversedCriteria() {
        host.launch(new Intent(RuntimeEnvironment.getApplication(), MyTeamScreenActivity.class));
        // The checks run in order: nothing picked, an end date with no start, then a start after
        // the end. After each refusal the screen stays open.
        host.tap("@dialog_search");
        assertEquals("请至少选择一项检索条件", ShadowToast.getTextOfLatestToast());
        pickDate("@text_enter_time_end", 2026, 3, 1);
        host.tap("@dialog_search");
        assertEquals("请选择检索开始时间", ShadowToast.getTextOfLatestToast());
        pickDate("@text_enter_time_start", 2026, 3, 2);
        host.tap("@dialog_search");
        assertEquals("检索结束时间必须大于开始时间", ShadowToast.getTextOfLatestToast());
        assertFalse(host.current().isFinishing());
        // A start on the same day as the end is accepted, and the filter screen closes.
        pickDate("@text_enter_time_start", 2026, 3, 1);
        host.tap("@dialog_search");
        assertTrue(host.current() == null || !(host.current() instanceof MyTeamScreenActivity));
    }
}
