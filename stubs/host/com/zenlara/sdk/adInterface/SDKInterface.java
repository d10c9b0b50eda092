/*
 * Stand-in for the host shell's SDK API, which the shell brings at run time: only the members
 * that the core calls or overrides. Compiled beside the core and left out of its jar.
 */
package com.zenlara.sdk.adInterface;

import android.content.Context;

import java.util.List;

public interface SDKInterface {
    void initSDKSetting(Context context, boolean isHasGDT);

    void initSDK(Context context, String appId, boolean isHasGDT, InitSDKListener initSDKListener);

    void appSetUp(String packageName);

    void changeScreenStatus(String screenAction);

    String gAppStatusJson(Context context);

    String getTTAPPStatusJson(Context context);

    void downloadImages(Context context, List<String> imageUrls, String adType, DownLoadImagesCallBack downLoadImagesCallBack);

    void setTTSDK(Context context, boolean hasTouTiaoSDK);
}
