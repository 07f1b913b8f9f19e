/*
 * Robolectric tests of where the start screen leads. On a first run it goes to the guide, then to
 * the main screen, and the stored "isFrist" flag ends up false. Backing out of the splash leaves
 * no screen after it. A later run with a stored user id records the login in the backend store and
 * only then shows the main screen. The backend object outlives each test, so setUp puts its store
 * back to the seed before every test.
 */
package com.talrivel.yuxinyun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // AppHost.backend() gives the shared backend; reset reloads the seed file so rows changed
        // by an earlier test do not carry over.
        backend = AppHost.backend();
        backend.reset();
    }

    /**
     * Reads the preference file the app writes; these tests use the same string for the file name
     * and its key.
     */
    private SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Test
    public void firstRunOpensTheGuideThenTheMainScreen() {
        host.launch(StartActivity.class);
        host.advance(1000);
        assertTrue(host.current() instanceof GuideActivity);
        host.tap("立即体验");
        assertTrue(host.current() instanceof MainActivity);
        // The default of true makes the check pass only when the app has stored false, not when
        // the flag was never written.
        assertFalse(prefs("isFrist").getBoolean("isFrist", true));
    }

    @Test
    public void leavingTheSplashEarlyOpensNothingAfterIt() {
        host.launch(StartActivity.class);
        // Back is pressed before any time is advanced, so the check below shows that leaving the
        // splash stops it from opening a next screen.
        host.current().onBackPressed();
        host.settle(0);
        host.advance(1000);
        assertNull(host.current());
    }

    @Test
    public void laterRunsRecordTheLoginOncePerDayAndOpenTheMainScreen() {
        prefs("isFrist").edit().putBoolean("isFrist", false).commit();
        prefs("userId").edit().putInt("userId", 1).commit();
        host.launch(StartActivity.class);
        // Waits until user 1's row shows 13 logins, meaning the start's login request has reached
        // the store; the check further down shows a same-day start leaves it at 13.
        host.waitFor(() -> backend.find("users", "id", 1).getIntValue("loginCounts") == 13);
        host.advance(1000);
        // On this path the splash is still showing after 1000, unlike the first run, and the main
        // screen appears only after 2000 more.
        assertTrue(host.current() instanceof StartActivity);
        host.advance(2000);
        assertTrue(host.current() instanceof MainActivity);
        assertEquals(1, prefs("userId").getInt("userId", 0));

        // a second start on the same day records the login but no new login day
        String today = backend.find("users", "id", 1).getString("lastLoginTime").substring(0, 10) + " 00:00:00";
        backend.find("users", "id", 1).put("lastLoginTime", today);
        host.launch(StartActivity.class);
        // A changed lastLoginTime shows the second login was recorded; only then is the unchanged
        // count checked.
        host.waitFor(() -> !today.equals(backend.find("users", "id", 1).getString("lastLoginTime")));
        assertEquals(13, backend.find("users", "id", 1).getIntValue("loginCounts"));
    }
}
