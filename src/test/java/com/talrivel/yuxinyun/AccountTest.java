/*
 * Covers the account bindings on the personal information screen for the demo users. Binding a
 * phone accepts only the code the backend issued, changing the email takes two code steps, and the
 * family phone, points and record screens show backend data. Codes are read back from the
 * backend's "codes" table by target, so a test never needs to know a code in advance.
 */
package com.talrivel.yuxinyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final AppHost host = new AppHost();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.backend();
        backend.reset();
        signIn(1);
    }

    private static void signIn(int userId) {
        AppHost.signIn(userId);
    }

    private String text(String id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    private String code(String target) {
        // Returns the code the backend stored for that phone number or email when it was
        // requested.
        return backend.find("codes", "target", target).getString("code");
    }

    /** 我的页的"个人信息"入口: 不带参数的Intent */
    private void openAccount(String loaded) {
        // Launches with no extras, the same way the entry on the mine tab does.
        host.launch(PersonalInformationActivity.class);
        host.waitFor(() -> host.find(loaded) != null);
    }

    /** 点获取验证码, 等到验证码发出 */
    private void askCode() {
        host.tap("@getCode");
        // Waiting for the "sent" toast makes sure the code exists before code() reads it.
        host.waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bindsAPhoneOnlyWithTheRightCode() {
        // Clearing user 1's mobile number makes the screen show "未绑定" and opens the bind flow
        // rather than the change flow.
        backend.find("users", "id", 1).put("mobile", "");
        openAccount("演示用户");
        assertEquals("未绑定", text("@info_phone"));
        host.tap("@info_phone_layout");
        assertEquals("绑定手机", text("@title_text"));
        assertEquals("新手机号", text("@textView"));

        host.type("@inputEdit", "13800000009");
        askCode();
        String code = code("13800000009");
        // The wrong code always differs from the real one: it is 111111 when the real code is
        // 000000, and 000000 otherwise.
        host.type("@code_edit", code.equals("000000") ? "111111" : "000000");
        host.tap("@confirm");
        host.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(host.current() instanceof BindingPhoneEmailActivity);
        // A wrong code keeps the bind screen open and leaves the stored number empty.
        assertEquals("", backend.find("users", "id", 1).getString("mobile"));

        host.type("@code_edit", code);
        host.tap("@confirm");
        host.waitFor(() -> host.current() instanceof PersonalInformationActivity && host.find("13800000009") != null);
        assertEquals("绑定成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changesTheEmailThroughBothSteps() {
        // User 2 already has an email, so the email entry opens the two-step change.
        signIn(2);
        openAccount("lisi@example.com");
        host.tap("@info_email_layout");
        assertEquals("更换绑定邮箱", text("@title_text"));
        // In the first step the current email cannot be edited, and the code goes to that email.
        assertFalse(host.view("@inputEdit").isEnabled());
        assertEquals("下一步", text("@confirm"));
        askCode();
        host.type("@code_edit", code("lisi@example.com"));
        host.tap("@confirm");
        host.waitFor(() -> host.find("新邮箱") != null);

        // 第二步为新邮箱要绑定用的验证码
        host.type("@inputEdit", "li.si@example.org");
        askCode();
        host.type("@code_edit", code("li.si@example.org"));
        host.tap("@confirm");
        host.waitFor(() -> host.current() instanceof PersonalInformationActivity && host.find("li.si@example.org") != null);
        // The new email is stored in the backend as well as shown on the screen.
        assertEquals("li.si@example.org", backend.find("users", "id", 2).getString("email"));
    }

    @Test
    public void bindsAFamilyPhoneAndShowsPoints() {
        openAccount("演示用户");
        host.tap("@info_family_layout");
        host.type("@edit_family_phone", "13900000300");
        askCode();
        host.type("@edit_family_code", code("13900000300"));
        host.tap("@text_confirm");
        host.waitFor(() -> host.current() instanceof PersonalInformationActivity && host.find("13900000300") != null);

        host.tap("@info_award_layout");
        // The points page loads without blocking, and 70 appearing means it has loaded.
        host.waitFor(() -> host.find("70") != null);
        assertEquals("陈静", text("@invite_name"));
        assertTrue(host.texts().contains("点击消费"));
        host.tap("@back_layout");
        // The back tap leaves the points page, and the record entry then opens the points history.
        host.tap("@info_record_layout");
        host.waitFor(() -> host.find("100") != null);
        assertTrue(host.texts().contains("2026-09-01 10:00:00"));
    }
}
