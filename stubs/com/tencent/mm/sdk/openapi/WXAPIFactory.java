/*
 * Stand-in for the old WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), which the registry does not serve:
 * only the member this app calls. WeChat sign-in and payment are not rebuilt, and WeChat is not installed here: the
 * IWXAPI it returns answers false to registerApp, as the real one does when WeChat is missing.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }
        };
    }
}
