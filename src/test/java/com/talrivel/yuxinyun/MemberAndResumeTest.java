/*
 * Robolectric tests of the personal record screen and of the member info and open-member screens,
 * run against the reset test backend. The record test adds a note count and two learn records for
 * user 1, then checks the counts and learn time shown. The member tests open the info screen with
 * the extras the Me page passes, then check either a member's latest record or a non-member's
 * empty state and the refused payment.
 */
package com.talrivel.yuxinyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MemberAndResumeTest {
    private final AppHost host = new AppHost();
    /**
     * Held after setUp so each test can edit backend tables before launching a screen.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        backend.reset();
    }

    private static void signIn(int userId) {
        AppHost.signIn(userId);
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** 我的页的"会员信息"入口: 带着我的页加载到的会员标记、头像、昵称和到期时间 */
    private void openMemberInfo(boolean isMember, String avatar, String nickName, String endTime) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MemberInfoActivity.class);
        intent.putExtra("isMember", isMember);
        intent.putExtra("avatar", avatar);
        intent.putExtra("nickName", nickName);
        intent.putExtra("memberEndTime", endTime);
        host.launch(intent);
    }

    @Test
    public void personalRecordShowsTheStoredCountsAndTheRecordedLearnTime() {
        signIn(1);
        // noteNum is written straight into user 1's stored profile and shows up as the note count.
        backend.find("profiles", "userId", 1).put("noteNum", 10);
        // an hour and a half of recorded play adds to the stored learn time
        backend.table("learnRecords").add(new com.alibaba.fastjson.JSONObject().fluentPut("userId", 1).fluentPut("sign", 2)
                .fluentPut("time", "2026-12-01 08:00:00"));
        // The two records are 90 minutes apart: sign 2 at the start and sign 1 at the end.
        backend.table("learnRecords").add(new com.alibaba.fastjson.JSONObject().fluentPut("userId", 1).fluentPut("sign", 1)
                .fluentPut("time", "2026-12-01 09:30:00"));
        host.launch(PersonalResume.class);
        // The first field is awaited because the screen loads from the backend; the others are
        // read once it has arrived.
        host.waitFor(() -> "12次".equals(text("@login_number")));
        assertEquals("4次", text("@join_exam"));
        assertEquals("57次", text("@study_times"));
        assertEquals("10次", text("@record_note"));
        assertEquals("6次", text("@publish_comment"));
        assertEquals("2026-12-01", text("@last_time"));
        assertEquals("2026-01-15", text("@regist_time"));
        // 38.0 includes the 1.5 recorded hours, so the stored learn time on its own would show
        // 36.5.
        assertEquals("38.0小时", text("@learn_time"));
    }

    @Test
    public void memberInfoShowsTheLatestRecord() {
        signIn(2);
        openMemberInfo(true, "avatar/2.png", "李四", "2031-06-01");
        // The records view only appears after the backend answers, so it is awaited before any
        // text is read.
        host.waitFor(() -> host.find("@open_member_records") != null);
        assertEquals("李四", text("@img_member_name"));
        assertEquals("到期时间：2031-06-01", text("@img_member_end_time"));
        assertEquals("2026-06-01", text("@open_member_time"));
        // A member sees the latest record's price with two decimals, and the not-opened view is
        // absent.
        assertEquals("998.00 元", text("@open_member_price"));
        assertEquals(null, host.find("@not_opened_member"));
    }

    @Test
    public void nonMemberSeesNotOpenedAndCannotPay() {
        signIn(1);
        openMemberInfo(false, "avatar/1.png", "演示用户", "");
        host.waitFor(() -> host.find("@not_opened_member") != null);
        assertEquals("尚未开通会员", text("@img_member_end_time"));
        // For a non-member the records block is GONE, not just empty.
        assertEquals(View.GONE, host.current().findViewById(R.id.open_member_records).getVisibility());

        host.tap("@open_member");
        assertTrue(host.current() instanceof OpenMemberActivity);
        host.tap("@pay_button");
        // The pay button refuses with a toast instead of starting a payment.
        assertEquals("支付暂不可用", ShadowToast.getTextOfLatestToast());
    }
}
