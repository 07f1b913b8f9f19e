/*
 * Stand-in for the old WeChat SDK's IWXAPI (com.tencent.mm.sdk.openapi), which the registry does not serve: only the
 * member this app calls. WeChat sign-in and payment are not rebuilt, and WeChat is not installed here, so registering
 * the app always answers false.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

    boolean registerApp(String appId);
}
