/*
 * Drives the main screen's "我的" tab through the AppHost harness, and the backend is reset before
 * each test. One test follows a signed-out tap on the wallet entry into sign-in and back to a
 * filled profile, and the wallet entry then opens. The other test checks that the member-info
 * entry opens while the profile is still loading.
 */
package com.talrivel.fragment;

import static org.junit.Assert.assertTrue;

import com.talrivel.yuxinyun.AppHost;
import com.talrivel.yuxinyun.LoginActivity;
import com.talrivel.yuxinyun.MainActivity;
import com.talrivel.yuxinyun.MemberInfoActivity;
import com.talrivel.yuxinyun.MyWalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // The reset stops users and tables changed by an earlier test from affecting this one.
        AppHost.backend().reset();
    }

    @Test
    public void signedOutEntriesOpenTheSignInThenTheProfileShows() {
        host.launch(MainActivity.class);
        host.tap("我的");
        assertTrue(host.texts().contains("未登录"));
        // While signed out, the wallet entry goes to the sign-in screen instead of the wallet.
        host.tap("@my_wallet");
        assertTrue(host.current() instanceof LoginActivity);
        host.type("@login_account", "demo");
        host.type("@login_password", "demo123");
        host.tap("@login_button");
        // The profile loads after sign-in without blocking, so the wait checks for both the return
        // to the main screen and the user's name.
        host.waitFor(() -> host.current() instanceof MainActivity && host.find("演示用户") != null);
        assertTrue(host.texts().containsAll(java.util.Arrays.asList("未开通会员", "累计登陆时间：12天", "12人", "¥1288.50")));
        host.tap("@my_wallet");
        assertTrue(host.current() instanceof MyWalletActivity);
    }

    @Test
    public void memberInfoOpensBeforeTheProfileHasArrived() {
        AppHost.signIn(1);
        host.launch(MainActivity.class);
        // The taps run while this thread holds the backend's monitor, so the member-info entry is
        // used before the profile has arrived.
        synchronized (AppHost.backend()) {
            host.tap("我的");
            host.tap("@my_member_info");
        }
        assertTrue(host.current() instanceof MemberInfoActivity);
    }
}
