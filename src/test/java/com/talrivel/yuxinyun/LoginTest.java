/*
 * Robolectric test of the sign-in screen. An empty password is refused at once and a wrong one
 * after the backend answers; the right one stores user id 1 in the userId preferences and leaves
 * the screen.
 */
package com.talrivel.yuxinyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.backend().reset();
    }

    private int storedUserId() {
        // Reads the id the sign-in screen stores; 0 means nothing is stored, which the
        // wrong-password step asserts.
        return RuntimeEnvironment.getApplication().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("userId", 0);
    }

    private void signIn(String account, String password) {
        host.type("@login_account", account);
        host.type("@login_password", password);
        host.tap("@login_button");
    }

    @Test
    public void signsInOnlyWithTheRightPassword() {
        host.launch(LoginActivity.class);
        signIn("demo", "");
        // This toast is checked without waiting, so the empty check happens before any request.
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        signIn("demo", "wrong");
        host.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, storedUserId());
        signIn("demo", "demo123");
        host.waitFor(() -> storedUserId() == 1);
        // current() may be null once the sign-in screen finishes with nothing behind it.
        assertTrue(host.current() == null || !(host.current() instanceof LoginActivity));
    }
}
