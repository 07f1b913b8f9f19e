/*
 * Checks that the manifest declares AppRegister as the receiver for the refresh action in this
 * app's package, and that its onReceive runs on that intent without throwing.
 */
package com.talrivel.wechatpayment;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppRegisterTest {
    @Test
    public void theDeclaredReceiverRegistersWithTheWeChatStandIn() throws Exception {
        Intent intent = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Robolectric's package manager resolves the intent against the app's manifest, and
        // setPackage limits the result to this app. get(0) throws if no receiver is declared.
        List<ResolveInfo> receivers = RuntimeEnvironment.getApplication().getPackageManager().queryBroadcastReceivers(intent, 0);
        assertEquals(AppRegister.class.getName(), receivers.get(0).activityInfo.name);
        ((AppRegister) Class.forName(receivers.get(0).activityInfo.name).newInstance()).onReceive(RuntimeEnvironment.getApplication(), intent);
    }
}
