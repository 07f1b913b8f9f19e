/*
 * Robolectric test of the screen shown when there is no network. With no active network, opening
 * the main screen leads to UpdateNetWorkActivity. Its offline button goes to the downloads, and
 * back returns to the main screen; its close button leaves the main screen in front. The backend
 * is reset before each test, and the opened screens are closed after it.
 */
package com.talrivel.yuxinyun;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateNetWorkActivityTest {
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        AppHost.backend().reset();
    }

    @After
    public void tearDown() {
        DownLoadSelectActivityTest.closeAll(host);
    }

    @Test
    public void withoutNetworkTheMainScreenOffersTheDownloads() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network the ConnectivityManager reports no connection, and the
        // no-network screen depends on that.
        shadowOf(manager).setActiveNetworkInfo(null);
        host.launch(MainActivity.class);
        host.settle();
        assertTrue(host.current() instanceof UpdateNetWorkActivity);
        assertTrue(host.texts().contains("当前网络不可用, 可以观看已下载的课程"));
        host.tap("离线观看");
        assertTrue(host.current() instanceof DownloadsActivity);
        // Strings passed to the host that begin with @ name a view by its id; the others match
        // text shown on screen.
        host.tap("@back_layout");
        assertTrue(host.current() instanceof MainActivity);

        // A second launch checks the other way out: closing the notice leaves the main screen
        // showing.
        host.launch(MainActivity.class);
        host.settle();
        host.tap("关闭");
        assertTrue(host.current() instanceof MainActivity);
    }
}
